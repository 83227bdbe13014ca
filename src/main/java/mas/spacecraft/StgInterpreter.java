/*
 * Abstract interpreter base for spacecraft commands: subclasses handle state packets and integer
 * commands, text commands pass through unchanged, and text or character input is ignored.
 */
package mas.spacecraft;

import quaneTro.BasicInterpreter;
import quaneTro.QuaneTroServer;

public abstract class StgInterpreter extends BasicInterpreter
{
	public StgInterpreter(QuaneTroServer bsrv)
	{
		super(bsrv);
	}
	public abstract void decipher(StatePacket state);
	public abstract void decipher(int command);
	public abstract void decipher(int command, int[] args);
	@Override
	public String decipherThis(String command){return command;}
	@Override
	public void addText(String text, boolean JDKconvert){}
	@Override
	public void addChar(Character c){}
}
