package mas.spacecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.Socket;
import java.util.Arrays;

import javax.media.j3d.Transform3D;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import mas.utils.Units;
import mas.utils.Utils;

/**
 * One vehicle's state, commands and outputs as scaled integers, with the attitude quaternion kept
 * as doubles, plus the socket format for exchanging them. Position and velocity are held in local
 * axes; angular velocity, dipole and magnetic field are held in body axes.
 */
public class StatePacket {
	
	/*******************************************
	 * PACKET INFORMATION
	 ********************************************/
	public static final int version = 11;
	
	// A start value, to make sure packets are listening for the start of a
	// packet.
	public static int start_indicator = 2*1000*1000*1000;
	
	// The packet Type:  close, packet, stateless, and hello
	// ID_MALFORM is a pseudo packet-ID; if the packet couldn't be received
	//    because the other side wasn't sending what we expected, the receiver
	//    should return this ID.
	// ID_ERROR is a pseudo packet-ID; the other side is disconnected or the
	//    socket has run into an error, and it's impossible to get a packet
	//    because of the error.
	// ID_NULL is the default state of a packet; i.e., a packet with an ID of
	//    ID_NULL isn't send or received, but it's what packets default to
	//    when they are initialized.
	public static final int ID_MALFORM = -3;
	public static final int ID_ERROR = -2;
	public static final int ID_NULL = -1;
	public static final int ID_CLOSE = 0, ID_PACKET = 1, ID_HELLO = 2;
	public static final int ID_START = 3, ID_STOP = 4, ID_ECHO = 5, ID_NOECHO = 6;
	public static final int ID_STATELESS = 7, ID_GETVERSION = 8, ID_BANDITINFO = 9;
	
	// Vehicle ID 
	private int vehicleID;
	public static final int VEHICLEID_NULL = -1;
	
	// The main state information of the packet--position, velocity, etc
	protected int packetID;
	private int time;
	private int dT;
	
	// Position, velocity, acceleration, and angular velocity, acceleration, 
	//    and dipole and magnetic field are registered
	// with the acceleration separate.
	//    Use setPose and setVelocity to set all three components.
	// position[] contains position in x, y, and z
	// velocity[] contains velocity in x, y, and z
	// angVelocity[] contains angular velocity in the rotational axes (x, y, z)
	// magfield[] contains magnetic field in x,y,z
	// dipole[] contains dipole in x,y,z
	// quat contains the quaternion and is stored as 4 doubles
	private int[] position = new int[3];
	private int[] velocity = new int[3]; 
	private int propUsed; // propellent used
	private Quat4d quat = new Quat4d(0, 0, 0, 1);
	private int[] angVelocity = new int[3];
	private int[] dipole = new int[3];
	private int[] magfield = new int[3];
	private int[] wheelSpeed = new int[numWheels];
	
	public final static int numStates = 23;
	public static final int[] 
		POSITION = {0,1,2}; // position x,y,z
	public static final  int[] 
		VELOCITY = {3,4,5}; // velocity x,y,z
	public static final  int FUEL = 6; // propellent used
	public static final  int[] 
	    ANGVELOCITY = {7,8,9}; // angular velocities x,y,z
	public static final  int[]  
	    WHEELSPEED = {10,11,12};
	public static final  int[]  
	    QUATERNION = {13,14,15,16};
	public static final  int[]  
	    DIPOLE = {17,18,19};
	public static final  int[]  
	    MAGFIELD = {20,21,22};

	
	/**
	 * Sizes the instance arrays declared above. As a compile-time constant it is already set when
	 * those arrays are built.
	 */
	public static final int numWheels = 3;
	
	// inputs to the system are stored here
	// valves has a variety of on/off states
	// toggles has a variety of on/off states
	// wheelSpeedCommanded has a number of possible RPM values
	private int valveCommanded;
	public static final int VALVE_OFF = 0, VALVE_ON = 1;
	private int toggleCommanded;
	public static final int TOGGLE_OFF = 0, TOGGLE_ON = 1;
	public int[] wheelSpeedCommanded = new int[numWheels];
	
	/**
	 * Full-vector layout: 0-22 are states; 23-27 are inputs (23 valves, 24 toggles, 25-27 wheel
	 * commands); 28-36 are outputs (28-30 accel, 31-33 angular accel, 34-36 wheel accel). units
	 * and simUnits follow the same order, so all three must change together.
	 */
	public final static int numInputs = 5;
	public static final int VALVES = numStates + 0; // the index of valveCommanded in the States vector
	public static final int TOGGLES = numStates + 1; // the index of toggleCommanded in the States vector
	public static final int[] 
		WHEELCOMMANDS = {numStates + 2, numStates + 3, numStates + 4}; // the indices of wheelSpeedCommanded in the States vector
	
	// outputs to the system will go here
	public final static int numOutputs = 9;
	public static final int[]  
		ACCEL = {numStates + numInputs + 0, 
			numStates + numInputs + 1, 
			numStates + numInputs + 2}; // acceleration in x, y, z
	public int[] angAccel = new int[3]; // angular acceleration in x,y,z
	public int[] accel = new int[3];
	public int[] wheelAccel = new int[numWheels]; // wheel accelerations
	public static final int[]  
		ANGACCEL = {numStates + numInputs + 3, 
			numStates + numInputs + 4, numStates + numInputs + 5}; 
	public static final int[]  
		WHEELACCEL = {numStates + numInputs + 6, 
			numStates + numInputs + 7, numStates + numInputs + 8}; 
	
	
	// An array that keeps track of the units we want to work with the state in, 
	//    and how we want to get units in and out.
	// When working with physics models and simulations, we want standard units, 
	//    kg/m/s, etc., so that we don't have to worry about unit conversions.
	// When we're passing things along internally or writing them to 
	//    file, we use the scaled integer units below.
	private static final char[]
    	qChar = {'q', 'u', 'a', 't'},
		dipoleChar = Units.KNOWN_UNITS[Units.DIPOLE][0],
		gaussChar = Units.KNOWN_UNITS[Units.MAGFIELD][0],
		tChar = {'s'},
		dChar = {'m'},
		radChar = {'r', 'a', 'd', '/', 's'},
		rad2char = {'r', 'a', 'd', '/', 's', '^', '2'},
		vChar = {'m', '/', 's'},
		v2char = {'m', '/', 's', '^', '2'};
	public static final Units
	    timeUnits = new Units('m', tChar),
		simTimeUnits = new Units(tChar),
		blankQuatUnits = new Units(qChar);
	/**
	 * One entry per full-vector index, 37 in all. The two unit-less entries at 23 and 24 are the
	 * valve and toggle bitmasks.
	 */
	public static final Units[] units = {
		new Units('u', dChar),
		new Units('u', dChar),
		new Units('u', dChar),
		new Units('u', vChar),
		new Units('u', vChar),
		new Units('u', vChar),
		new Units('m', tChar),
		
		new Units('n', radChar),
		new Units('n', radChar),
		new Units('n', radChar),
		new Units('m', radChar),
		new Units('m', radChar),
		new Units('m', radChar),
		
		new Units('n', qChar),
		new Units('n', qChar),
		new Units('n', qChar),
		new Units('n', qChar),
		
		new Units('n', dipoleChar),
		new Units('n', dipoleChar),
		new Units('n', dipoleChar),
		
		new Units('n', gaussChar),
		new Units('n', gaussChar),
		new Units('n', gaussChar),
		
		new Units(),
		new Units(),
		
		new Units('m', radChar),
		new Units('m', radChar),
		new Units('m', radChar),
		
		new Units('u', v2char),
		new Units('u', v2char),
		new Units('u', v2char),
		
		new Units('n', rad2char),
		new Units('n', rad2char),
		new Units('n', rad2char),
		
		new Units('m', rad2char),
		new Units('m', rad2char),
		new Units('m', rad2char),
		 };
	
	public static final Units[] simUnits = {
		new Units(dChar),
		new Units(dChar),
		new Units(dChar),
		new Units(vChar),
		new Units(vChar),
		new Units(vChar),
		new Units(tChar),
		
		new Units(radChar),
		new Units(radChar),
		new Units(radChar),
		new Units(radChar),
		new Units(radChar),
		new Units(radChar),
		
		new Units(qChar),
		new Units(qChar),
		new Units(qChar),
		new Units(qChar),
		
		new Units(dipoleChar),
		new Units(dipoleChar),
		new Units(dipoleChar),
		
		new Units(gaussChar),
		new Units(gaussChar),
		new Units(gaussChar),
		
		new Units(),
		new Units(),
		
		new Units(radChar),
		new Units(radChar),
		new Units(radChar),
		
		
		new Units(v2char),
		new Units(v2char),
		new Units(v2char),
		
		new Units(rad2char),
		new Units(rad2char),
		new Units(rad2char),
		
		new Units(rad2char),
		new Units(rad2char),
		new Units(rad2char)
		 };
	
	
	// define a few other variables we'll be using internally
	public static final int defaultDeltaT = 10; // in milliseconds
	private Transform3D
		bodyToLocal = new Transform3D(),
		localToBody = new Transform3D();
	/**
	 * Scratch buffers shared by the string and conversion methods, so those methods must not run
	 * at the same time on one instance.
	 */
	private StringBuffer strTemp = new StringBuffer();
	private int[] stateTemp = new int[numStates + numInputs + numOutputs];
	private double dTemp;
	private static final char endLine = '\n';
	private Vector3d v3dTemp = new Vector3d();
	
	/**
	 * Shared buffer for send and receive. Its 37 slots (23 states, 5 inputs, 9 outputs) set how
	 * many ints receive reads after the header.
	 */
	private int[] fullState = new int[StatePacket.numStates + StatePacket.numInputs + StatePacket.numOutputs];
	
	/*******************************************
	 * CONSTRUCTORS
	 ********************************************/
	// initializes all of variables to their usual setting
	public StatePacket() {
		createEmptyState();
	}
	
	// Creates a null packet; the argument is ignored.
	// this method is called by getVersion when something goes wrong.
	public StatePacket(boolean dummy) {
		this.makeNull();
	}
	
	// A quick hack to create a StatePacket filled with consecutive integers
	// starting at the given value.
	public StatePacket(int in) {
		// Values are handed out interleaved per axis. With in = 0: time 0, dT 1, position[0] 2,
		// velocity[0] 3, accel[0] 4, angVelocity[0] 5, angAccel[0] 6, position[1] 7, and so on up
		// to propUsed 17, with the wheels from 18. Dipole, magnetic field and vehicle ID stay 0.
		int counter = in;
		this.packetID = ID_PACKET;
		this.time = counter++;
		this.dT = counter++;
		for (int i = 0; i < 3; i++) {
			this.position[i] = counter++;
			this.velocity[i] = counter++;
			this.accel[i] = counter++;
			this.angVelocity[i] = counter++;
			this.angAccel[i] = counter++;
		}
		this.propUsed = counter++;
		// These components already have unit length: 0.09 + 0.16 + 0.25 + 0.5 = 1.
		this.setQuat(new Quat4d(0.3, 0.4, 0.5, Math.sqrt(0.5)));
		
		for (int i = 0; i < this.wheelSpeed.length; i++) {
			this.wheelSpeed[i] = counter++;
			this.wheelAccel[i] = counter++;
			this.wheelSpeedCommanded[i] = counter++;
		}
		
		this.valveCommanded = 0; // all off
		this.toggleCommanded = 0; // all off
	}
	
	// A simple constructor
	public StatePacket(Vector3d localPosition, Units posUnits) {
		createEmptyState();
		this.setLocalPosition(localPosition, posUnits);
	}
	
	// A simple constructor
	public StatePacket(Vector3d localPosition, Units posUnits, 
			Vector3d localVelocity, Units velUnits) {
		createEmptyState();
		this.setLocalPosition(localPosition, posUnits);
		this.setLocalVelocity(localVelocity, velUnits);
	}
	
	// Constructs a state packet from a set of integer numbers
	public StatePacket(int x, int y, int z, int xdot, int ydot, int zdot, int xdotdot, 
			int ydotdot, int zdotdot, int propUsed, Quat4d quat, int pitchdot, 
			int yawdot, int rolldot, int pitchdotdot, int yawdotdot, int rolldotdot) {
		createEmptyState();
		
		this.packetID = ID_PACKET;
		this.position[0] = x;
		this.position[1] = y;
		this.position[2] = z;
		this.velocity[0] = xdot;
		this.velocity[1] = ydot;
		this.velocity[2] = zdot;
		this.accel[0] = xdotdot;
		this.accel[1] = ydotdot;
		this.accel[2] = zdotdot;
		this.propUsed = propUsed;
		this.setQuat(quat);
		// The pitch, yaw and roll rates fill x, y and z in that order.
		this.angVelocity[0] = pitchdot;
		this.angVelocity[1] = yawdot;
		this.angVelocity[2] = rolldot;
		this.angAccel[0] = pitchdotdot;
		this.angAccel[1] = yawdotdot;
		this.angAccel[2] = rolldotdot; 
		
		for (int j = 0; j < this.wheelSpeed.length; j++) {
			this.wheelSpeed[j] = 0;
			this.wheelAccel[j] = 0;
			this.wheelSpeedCommanded[j] = 0;
		}
		
		this.valveCommanded = 0;
		this.toggleCommanded = 0;
	}
	
	// Counstructs a state packet from another state packet
	public StatePacket(StatePacket sp) {
		this.vehicleID = sp.vehicleID;
		this.time = sp.time;
		this.dT = sp.dT;
		this.setState(sp.getFullState());
		this.packetID = sp.packetID;	// after setState, which marks a packet
	}
	
	/*******************************************
	 * UTILITY -- PRIVATE
	 ********************************************/
	
	private void createEmptyState() {
		// Sets packet up to a state of all 0 and empty commands.
		
		// general state
		this.packetID = ID_PACKET;
		this.vehicleID = VEHICLEID_NULL;
		this.time = 0;
		// defaultDeltaT is 10 milliseconds.
		this.dT = defaultDeltaT; // in hardward time
		
		// set all arrays to 0
		Arrays.fill(this.position, 0);
		Arrays.fill(this.velocity, 0);
		Arrays.fill(this.accel, 0);
		Arrays.fill(this.angVelocity, 0);
		Arrays.fill(this.angAccel, 0);
		Arrays.fill(this.wheelSpeed, 0);
		Arrays.fill(this.wheelAccel, 0);
		this.propUsed = 0;
		this.setQuat(0, 0, 0, 1);
		
		// now do commands
		clearInputs();
		
	}
	
	/******************************************
	 * SETTING -- PUBLIC
	 ******************************************/

	// Sets the pose of a satellite
	public void setPose(int x, int y, int z) {
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}
	
	// Sets the velocity of a satellite
	public void setVelocity(int xdot, int ydot, int zdot) {
		velocity[0] = xdot;
		velocity[1] = ydot;
		velocity[2] = zdot;
	}
	
	/******************************************
	 * I/O -- PUBLIC
	 ******************************************/
	
	// Sends a start indicator, the packet ID, the vehicle ID, the version,
	// the time, the time step and the full state
	public boolean send(Socket s) throws IOException {
		
		// First check that the socket is good
		try {
			// A failure partway through leaves part of a packet written on the socket.
			DataOutputStream dos = new DataOutputStream(s.getOutputStream());
			
			fullState = this.getFullState();

			// Now write each value to be stored before attempting a send
			// catch if we've lost the connection
			try {
				// The first int is start_indicator plus the state length: 2,000,000,000 + 37 =
				// 2,000,000,037, which still fits under Integer.MAX_VALUE (2,147,483,647). receive
				// only checks that it exceeds start_indicator. A full packet is 6 header ints plus
				// 37 state ints, 172 bytes.
				dos.writeInt(start_indicator+fullState.length);
				dos.writeInt(packetID);
				dos.writeInt(vehicleID);
				dos.writeInt(version);

				dos.writeInt(time);
				dos.writeInt(dT);

				// Fill all the state vector spots
				for (int i = 0; i < fullState.length; i++) {
					dos.writeInt(fullState[i]);
				}
				
			} catch (java.io.IOException e) {
				String iostr = 
					"StatePacket sending error:  " +e.getMessage() ;
				throw new IOException(iostr);
			}

			return true;
		} catch (java.io.IOException e) {
			String iostr = 
				"StatePacket sending error:  " +e.getMessage() ;
			throw new IOException(iostr);
		}
	}

	/**
	 * Sends a bare control packet of two ints: start_indicator + intToSend, then intToSend itself.
	 * receive reads the second int as the packet ID and reads nothing more for the control IDs.
	 */
	public static boolean send(Socket s, int intToSend) throws IOException {
		try {
			DataOutputStream dos = new DataOutputStream(s.getOutputStream());
			dos.writeInt(StatePacket.start_indicator+intToSend);
			dos.writeInt(intToSend);
			return true;
		} catch (NullPointerException npe) {
			String errStr = 
				"StatePacket send error:  Socket is " + s;
			throw new IOException(errStr);
		} catch (java.io.IOException e) {
			String iostr = 
				"StatePacket i/o send error:  " +e.getMessage() ;
			throw new IOException(iostr);
		}
	}

	/**
	 * Reads one packet if bytes are waiting. Returns true for a state packet, or for START, STOP,
	 * ECHO, NOECHO and STATELESS, which carry no state, so only packetID changes. Returns false
	 * when nothing is waiting, for HELLO, for unknown IDs and for misaligned data. I/O failures
	 * come out as a NullPointerException carrying the message, so callers must catch that rather
	 * than IOException.
	 */
	public boolean receive(Socket s) throws NullPointerException {
		try {
			DataInputStream dis = new DataInputStream(s.getInputStream());

			int starter;
			try {
				// Only this check keeps the call from blocking. Once a start int has been read,
				// each later readInt waits until its bytes arrive.
				if (dis.available() > 0) {
					starter = dis.readInt();
					
					
					// A leading int at or below start_indicator is dropped and the method returns
					// false. Only that one int has been consumed, so the next call reads the
					// following int as a possible start.
					if (starter > start_indicator) {
						packetID = dis.readInt();

						if (packetID == ID_PACKET) {
							vehicleID = dis.readInt();
							dis.readInt(); // the version is read but not used
							
							time = dis.readInt();	// the time of this packet
							dT = dis.readInt(); // time step of the simulation

							// Fill all the state vector spots
							boolean misaligned = false;
							for (int i = 0; i < fullState.length; i++) {
								fullState[i] = dis.readInt();
								// A value above start_indicator inside the state vector is taken
								// to mean the read began mid-stream. The whole packet is then
								// discarded and the packet is reset to the empty state, vehicle ID
								// and time included.
								if (fullState[i] > start_indicator) {
									misaligned = true;
								}
							}
									
							if (misaligned) {
								System.err.println("*************Bits misaligned**************");
								createEmptyState();
								return false;
							} else {
								this.setState(fullState);
								return true;
							}

						} else { // it's not a packet this is set up to decipher
							if (packetID == ID_HELLO)
								return false;
							else if ((packetID == ID_START) |  
									(packetID == ID_STOP) |
									(packetID == ID_ECHO) |
									(packetID == ID_NOECHO) |
									(packetID == ID_STATELESS)) {
								return true;
							} else {
								System.err.println("StatePacket did not recognize this packetID:" +
										packetID);
								return false;
							}
						}//packet type

						
						
					}// has started
				}//if available
			} catch (java.io.IOException e) {
				throw new NullPointerException("StatePacket i/o error on receive: "+e.getMessage());
			}//catch
		} catch (java.io.IOException e) {
			throw new NullPointerException("StatePacket i/o error on receive: "+e.getMessage());
		}
		return false;
	}

	
	
	/*******************************************
	 * OUTPUT
	 *******************************************/
	
	public String getPoseStr() {
		// returns just our position
		strTemp.setLength(0);
		strTemp.append("Position of Vehicle " + this.vehicleID + " in Body Axes:\n");
		strTemp.append("Position ("+units[POSITION[0]]+"): (");
		strTemp.append(position[0]+","+position[1]+",");
		strTemp.append(position[2]+")\n");
		return strTemp.toString();
	}
	
	@Override
	public String toString() {
		// Returns the state as a string using our chosen units.
		strTemp.setLength(0);
		strTemp.append("State of Vehicle " + this.vehicleID + "(packet ID " +
				this.packetID + ") at time ");
		strTemp.append(this.time + " " + timeUnits + " (deltaT = " + this.dT + " "+
				timeUnits+"):\n");
		strTemp.append("Position ("+units[POSITION[0]]+"): (");
		strTemp.append(position[0]+","+position[1]+",");
		strTemp.append(position[2]+")");
		strTemp.append(endLine);
		
		strTemp.append("Velocity ("+units[VELOCITY[0]]+"): (");
		strTemp.append(velocity[0]+","+velocity[1]+",");
		strTemp.append(velocity[2]+")");
		strTemp.append(endLine);
		
		strTemp.append("Acceleration ("+units[ACCEL[0]]+"): (");
		strTemp.append(accel[0]+","+accel[1]+",");
		strTemp.append(accel[2]+")");
		strTemp.append(endLine);
		
		strTemp.append("Propellant Used ("+units[FUEL]+"): (");
		strTemp.append(propUsed+")");
		strTemp.append(endLine);
		
		strTemp.append("Normalized Quaternion: ");
		strTemp.append(quat);
		strTemp.append(endLine);
		
		strTemp.append("Angular Velocity ("+units[ANGVELOCITY[0]]+"): (");
		strTemp.append(angVelocity[0]+","+angVelocity[1]+",");
		strTemp.append(angVelocity[2]+")");
		strTemp.append(endLine);

		strTemp.append("Magnetic Dipole ("+units[DIPOLE[0]]+"): (");
		strTemp.append(dipole[0]+","+dipole[1]+",");
		strTemp.append(dipole[2]+")");
		strTemp.append(endLine);
		
		strTemp.append("Magnetic Field ("+units[MAGFIELD[0]]+"): (");
		strTemp.append(magfield[0]+","+magfield[1]+",");
		strTemp.append(magfield[2]+")");
		strTemp.append(endLine);
		
		strTemp.append("Angular Acceleration ("+units[ANGACCEL[0]]+"): (");
		strTemp.append(angAccel[0]+","+angAccel[1]+",");
		strTemp.append(angAccel[2]+")");
		strTemp.append(endLine);
		
		strTemp.append("Actual Wheel RPMs ("+units[WHEELSPEED[0]]+"): (");
		strTemp.append(wheelSpeed[0]+","+wheelSpeed[1]+",");
		strTemp.append(wheelSpeed[2]+")");
		strTemp.append(endLine);
		
		strTemp.append("Wheel Accelerations ("+units[WHEELACCEL[0]]+"): (");
		strTemp.append(wheelAccel[0]+","+wheelAccel[1]+",");
		strTemp.append(wheelAccel[2]+")");
		strTemp.append(endLine);
		
	
		// The bitmask is printed low bit first, so valves 6 (binary 110) shows as "011", and high
		// zero bits don't appear.
		strTemp.append("Valve States: ");
		StringBuffer sb = new StringBuffer(Integer.toBinaryString(valveCommanded));
		sb.reverse();
		strTemp.append(sb);		
		strTemp.append(endLine + "(Any trailing zeros have been dropped.)" + endLine);

		strTemp.append("Toggle States: ");
		sb = new StringBuffer(Integer.toBinaryString(toggleCommanded));
		sb.reverse();
		strTemp.append(sb);		
		strTemp.append(endLine + "(Any trailing zeros have been dropped.)" + endLine);

		strTemp.append("Commanded Wheel RPMs ("+units[WHEELCOMMANDS[0]]+"): (");
		strTemp.append(wheelSpeedCommanded[0]+","+wheelSpeedCommanded[1]+",");
		strTemp.append(wheelSpeedCommanded[2]+")");
		strTemp.append(endLine);
		
		return strTemp.toString();
	}
	
	public String toShortString() {
		// Returns position and command information in a short string.
		strTemp.setLength(0);
		strTemp.append("Vehicle " + this.vehicleID + " (packet ID " +
				this.packetID + ") at time ");
		strTemp.append(this.time + " " + timeUnits + ":\n");
		strTemp.append("Position ("+units[POSITION[0]]+"): (");
		strTemp.append(position[0]+","+position[1]+",");
		strTemp.append(position[2]+")");
		strTemp.append(endLine);

		strTemp.append("Valve States: "+this.valveCommanded+" [");
		StringBuffer sb = new StringBuffer(Integer.toBinaryString(valveCommanded));
		sb.reverse();
		strTemp.append(sb + "]");		
		strTemp.append(endLine);

		strTemp.append("Toggle States: "+this.toggleCommanded+
				" [");
		sb = new StringBuffer(Integer.toBinaryString(toggleCommanded));
		sb.reverse();
		strTemp.append(sb + "]");		
		strTemp.append(endLine);
		return strTemp.toString();
	}

	/******************************************
	 * SETTING FROM DOUBLE VECTORS
	 ******************************************/
	public StatePacket(int vehicle, double time, double dTinUnits, 
			double[] state) {
		// Creates a state packet from a vector of states and vehicle id.
		
		// This MUST be packetType 1--otherwise we can't pass along our state
		this.makeStatePacket(vehicle, time, dTinUnits, state, units);
	}
	
	public StatePacket(int vehicle, double time, double dTinUnits, 
			double[] state, Units[] fromUnits) {
		// Creates a state packet from a vector of states and vehicle id.
		
		// This MUST be packetType 1--otherwise we can't pass along our state
		this.makeStatePacket(vehicle, time, dTinUnits, state, fromUnits);
	}

	private void makeStatePacket(int vehicle, double time, double dTinSec, 
			double[] state, Units[] fromUnits) {
		// Creates a state packet from a vector of states and vehicle id.
		
		// This MUST be packetType 1--otherwise we can't pass along our state
		vehicleID = vehicle;
		setTime(time, simTimeUnits);
		setTimeStep(dTinSec, simTimeUnits);
		this.set(state, fromUnits);
	}
	
	/**
	 * Reads every field except time, dT and vehicle ID from a 37-slot vector in stored units, and
	 * always marks the packet ID_PACKET. A shorter vector throws ArrayIndexOutOfBoundsException.
	 */
	protected void setState(int[] stateVec) {
		// Sets the state from an int vector in base units while
		//    keeping everything else the same.
		
		// Uses the arrays defined near the beginning of the program
		// Indices corresponding to each of the stored variables
		
		this.packetID = ID_PACKET;
			
		for (int i=0; i < 3; i++)       {
			position[i]    = stateVec[POSITION[i]];
			velocity[i]    = stateVec[VELOCITY[i]];
			accel[i]    = stateVec[ACCEL[i]];
			angVelocity[i] = stateVec[ANGVELOCITY[i]];
			angAccel[i] = stateVec[ANGACCEL[i]];
			dipole[i] = stateVec[DIPOLE[i]];
			magfield[i] = stateVec[MAGFIELD[i]];
		}
		
		for (int i = 0; i < wheelSpeed.length; i++) {
			this.wheelSpeed[i] = stateVec[WHEELSPEED[i]];
			this.wheelAccel[i] = stateVec[WHEELACCEL[i]];
			this.wheelSpeedCommanded[i] = stateVec[WHEELCOMMANDS[i]];
		}
		

		this.propUsed = stateVec[FUEL];
		this.setQuat(
			Units.convert(stateVec[QUATERNION[0]], this.units[QUATERNION[0]]),
			Units.convert(stateVec[QUATERNION[1]],this.units[QUATERNION[1]]),
			Units.convert(stateVec[QUATERNION[2]],this.units[QUATERNION[2]]),
			Units.convert(stateVec[QUATERNION[3]],this.units[QUATERNION[3]]));
		
		this.valveCommanded = stateVec[VALVES];
		this.toggleCommanded = stateVec[TOGGLES];
	}
	
	/**
	 * The order is valves, toggles, then the three wheel commands, matching full-vector indices
	 * 23-27 less 23.
	 */
	public int[] getCommand() {
		// Returns a vector of the command from this packet.
		int[] commands = new int[numInputs];
		
		commands[0] = this.valveCommanded;
		commands[1] = this.toggleCommanded;
		
		for (int j = 0; j < this.wheelSpeedCommanded.length; j++) {
			commands[j+2] = this.wheelSpeedCommanded[j];
		}
		
		return (commands);
	}
	
	/**
	 * Unpacks the commands into commandArray, laid out as [valves..., toggles..., wheel
	 * commands...]. Bit i of valveCommanded lands at index i, bit k of toggleCommanded at
	 * numValves + k, and the last numWheels slots take the wheel commands. Example: valveCommanded
	 * 5, toggleCommanded 2, numValves 4 and length 9 give [1,0,1,0, 0,1, w0,w1,w2].
	 */
	public int[] getCommandArray(int[] commandArray, int numValves) {
		Arrays.fill(commandArray,0);
		int workingValue = this.valveCommanded;
		for (int i = numValves - 1; i >= 0; i--) {
			if (workingValue >= Math.pow(2, i)) {
				commandArray[i] = 1;
				workingValue -= (int)Math.pow(2, i);
			}
		}
		
		workingValue = this.toggleCommanded;
		for (int i = commandArray.length - (this.wheelSpeedCommanded.length) - 1; i >= numValves; i--) {
			if (workingValue >= Math.pow(2, i - numValves)) {
				commandArray[i] = 1;
				workingValue -= (int)Math.pow(2, i - numValves);
			}
		}
		
		
		int wheelStartSpot = commandArray.length - wheelSpeedCommanded.length;
		if (wheelStartSpot > 0) {
			for (int j = 0; j < wheelSpeedCommanded.length; j++) {
				commandArray[wheelStartSpot+j] = 
					this.wheelSpeedCommanded[j];
			}
		}
		
		return commandArray;
	}
	
	public int getPacketID() {
		return packetID;
	}
	
	
	public int getVehicleID() {
		return this.vehicleID;
	}
	
	public void setCommand(int[] commands) {
		// Sets the commands in this packet to the input command.
		
		this.valveCommanded = commands[0];
		// Reads commands[0] to commands[4]. A shorter array throws, a longer one only logs, and
		// the packet is marked ID_PACKET.
		this.toggleCommanded = commands[1];
		for (int j = 0; j < wheelSpeedCommanded.length; j++) {
			this.wheelSpeedCommanded[j] = commands[j+2];
		}

		// Trust the user, but check anyway.
		if (commands.length > numInputs)
			System.err.println("You gave too many commands to StatePacket.setCommand(); " +
				"\n\tshould be "+numInputs+", you had " + 
				Utils.arrayToStringBuffer(commands));

		// The packet is now a packet.
		this.packetID = ID_PACKET;
	}
	
	/**
	 * Inverse of getCommandArray. The toggle count is whatever is left after the valves and the
	 * numWheels wheel commands, so 4 valves in a 9-slot array leave 2 toggles. The compound +=
	 * narrows each double from Math.pow back to int.
	 */
	public int[] setCommandArray(int[] commands, int numValves) {
		this.valveCommanded = 0;
		for (int i = 0; i < numValves; i++) {
			this.valveCommanded += Math.pow(2, i) * commands[i];
		}
		
		this.toggleCommanded = 0;
		int numToggles = commands.length - wheelSpeedCommanded.length - numValves;
		for (int i = 0; i < numToggles; i++) {
			this.toggleCommanded += Math.pow(2, i) * commands[i+numValves];
		}
		
		// wheel commands follow the valves and toggles
		for (int j = 0; j < wheelSpeedCommanded.length; j++) {
			this.wheelSpeedCommanded[j] = commands[j+numValves+numToggles];
		}

		this.packetID = ID_PACKET;
		
		return commands;
	}
	
	/**
	 * Fills only the 23 state slots. Quaternion components are scaled from plain quaternion units
	 * into stored integers with rounding.
	 */
	public int[] getState() {
		// Returns a vector stored as an int of all the states in this
		//    StatePacket, in base units.
			
		int[] state = new int[numStates];
			
		for (int i=0; i < 3; i++) {
			Array.setInt(state,   StatePacket.POSITION[i], this.position[i]);
			Array.setInt(state,   StatePacket.VELOCITY[i], this.velocity[i]);
			Array.setInt(state,   StatePacket.ANGVELOCITY[i], this.angVelocity[i]);
			Array.setInt(state,   StatePacket.DIPOLE[i], this.dipole[i]);
			Array.setInt(state,   StatePacket.MAGFIELD[i], this.magfield[i]);
		}
		state[StatePacket.FUEL] = this.propUsed;
		
		double[] quatVec = new double[4];
		quat.get(quatVec);
		for (int i = 0; i < 4; i++) {
			state[StatePacket.QUATERNION[i]] = convert(quatVec[i], blankQuatUnits, 
					units[StatePacket.QUATERNION[i]]);
		}
		
		for (int i = 0; i < wheelSpeed.length; i++) {
			Array.setInt(state, StatePacket.WHEELSPEED[i], this.wheelSpeed[i]);
		}

		return (state);
	}
	
	/**
	 * toUnits needs at least numStates (23) entries; only the state slots are converted.
	 */
	public double[] getState(Units[] toUnits) {
		int[] stateInBaseUnits = getState();
		
		double[] stateInNewUnits = new double[numStates];
		for (int i = 0; i < numStates; i++) {
			stateInNewUnits[i] = 
				Units.convert(stateInBaseUnits[i], units[i], toUnits[i]);
		}
		
		return stateInNewUnits;
	}

	public double[] getStateStandardUnits() {
		return (getState(simUnits));
	}
	
	public int getTime() {
		return (time);
	}
	
	public double getTimeStandardUnits() {
		return (getTime(simTimeUnits));
	}
	
	public double getTime(Units toUnits) {
		return Units.convert(this.time, this.timeUnits, toUnits);
	}
	
	/**
	 * Subtracting numStates + numInputs (28) maps the ACCEL, ANGACCEL and WHEELACCEL indices onto
	 * 0-8.
	 */
	public int[] getOutputs() { 
		// Returns the accelerations in one vector in base units.
		int[] outs = new int[numOutputs];

		for (int i=0; i < 3; i++)       {
			outs[StatePacket.ACCEL[i]-StatePacket.numStates-StatePacket.numInputs]    = this.accel[i];
			outs[StatePacket.ANGACCEL[i]-StatePacket.numStates-StatePacket.numInputs] = this.angAccel[i];
			outs[StatePacket.WHEELACCEL[i]-StatePacket.numStates-StatePacket.numInputs]    = this.wheelAccel[i];
		}
		

		return (outs);
	}
	
	/**
	 * Concatenates getState, getCommand and getOutputs in index order: 23 + 5 + 9 = 37 ints.
	 */
	public int[] getFullState() {
		// Returns a vector stored as an int of all the states, inputs, outputs.
		
		int[] state = this.getState();
		int[] inputs = this.getCommand();
		int[] outs = this.getOutputs();
		int[] full = new int[numStates+numInputs+numOutputs];

		for (int i=0; i<numStates; i++) 
			Array.setInt(full, i, state[i]);
		for (int i=0; i<numInputs; i++)
			Array.setInt(full, i+numStates, inputs[i]);
		for (int i=0; i<numOutputs; i++)
			Array.setInt(full, i+numStates+numInputs,outs[i]);

		return (full);
	}
	
	public double[] getFullState(Units[] toUnits) {
		int[] fullBaseUnits = getFullState();
		
		double[] fullNewUnits = new double[numStates+numInputs+numOutputs];
		for (int i = 0; i < numStates+numInputs+numOutputs; i++) {
			Array.setDouble(fullNewUnits,i,
				Units.convert(fullBaseUnits[i], units[i], toUnits[i]));
		}
		
		return fullNewUnits;
	}
	
	public void clearInputs() {
		// puts all commands back to zero
		this.valveCommanded = 0;
		this.toggleCommanded = 0;
		Arrays.fill(this.wheelSpeedCommanded,0);
	}
	
	public int getValveStates() {
		// Returns the valve states packed into an int.
		return valveCommanded;
	}

	public void setValveStates(int newCommands) {
		valveCommanded = newCommands;
	}

	public int getToggleStates() {
		// Returns the toggle states packed into an int.
		return toggleCommanded;
	}

	public void setToggleStates(int newCommands) {
		toggleCommanded = newCommands;
	}

	/**
	 * Bit i of valveCommanded becomes valveArray[i]; 5 into a 3-slot array gives [1,0,1].
	 */
	public int[] getValveStates(int[] valveArray) {
		Arrays.fill(valveArray,0);
		
		int workingValue = this.valveCommanded;
		for (int i = valveArray.length - 1; i >= 0; i--) {
			if (workingValue >= Math.pow(2, i)) {
				valveArray[i] = 1;
				workingValue -= (int)Math.pow(2, i);
			}
		}
		

		
		return valveArray;
	}
	
	/**
	 * Sets the on and off states of all valves
	 * @param valveStates a vector corresponding to the on
	 *    and off states of all valves
	 */
	public void setValves(int[] valveStates) {
		// Packs valveStates[i] into bit i, so [1,0,1] gives 5.
		this.valveCommanded = 0;
		for (int i = 0; i < valveStates.length; i++) {
			this.valveCommanded += Math.pow(2, i) * valveStates[i];
		}
	}
	
	public int[] getToggleStates(int[] toggleArray) {
		Arrays.fill(toggleArray,0);
		
		int workingValue = this.toggleCommanded;
		for (int i = toggleArray.length - 1; i >= 0; i--) {
			if (workingValue >= Math.pow(2, i)) {
				toggleArray[i] = 1;
				workingValue -= (int)Math.pow(2, i);
			}
		}
		

		
		return toggleArray;
	}
	
	/**
	 * Sets the on and off states of all toggle-able items
	 * @param toggleStates a vector corresponding to the on
	 *    and off states of all toggle-able items
	 */
	public void setToggles(int[] toggleStates) {
		this.toggleCommanded = 0;
		for (int i = 0; i < toggleStates.length; i++) {
			this.toggleCommanded += Math.pow(2, i) * toggleStates[i];
		}
	}

	/**
	 * NOT SAFE -- only use this if you're REALLY, REALLY SURE that you want to change
	 * the vehicle ID out from underneath a simulation!
	 * @param vehicle the new vehicle ID
	 */
	public void setVehicleID(int vehicle) {
		this.vehicleID = vehicle;
	}
	
	public long stepOneTime() {
		// Takes one time unit, for single stepping a simulation
		this.time = time + dT;
		return this.time;
	}

	/**
	 * Rounds to the nearest int, so 10.4 becomes 10 and 10.5 becomes 11. The vector setters in
	 * this class truncate instead.
	 */
	private static int convert(double value, Units fromUnit, Units toUnit) {
		return ((int)Math.round(Units.convert(value, fromUnit, toUnit)));
	}

	private static double convertUnits(Units fromUnit, Units toUnit) {
		return(Units.convertUnits(fromUnit, toUnit));
	}
	
	/**
	 * Stores dT in timeUnits (milliseconds), rounded: 0.0104 s gives 10.
	 */
	public void setTimeStep(double newdT, Units fromUnits) {
		// Set the time between packets (the dT variable).
		dT = convert(newdT,fromUnits, timeUnits);
	}
	
	public double getTimeStep(Units toUnits) {
		// Return the time between packets (the dT variable), in the units
		//    specified
		return Units.convert(dT,timeUnits, toUnits);
	}

	public double getTimeStepStandardUnits() {
		// Return the time between packets (the dT variable), in standard units
		return getTimeStep(simTimeUnits);
	}

	private void setTime(double newTime, Units fromUnits) {
		// Set the time of this packet.
		time = convert(newTime,fromUnits, timeUnits);
	}
	

	
	/******************************************
	 * VERSIONS
	 ******************************************/
	// Returns a state packet with the desired version
	public static StatePacket getVersion(int rqstdVersion) {
		// Only the current version is known. Any other request gets a packet with ID_NULL rather
		// than null.
		switch (rqstdVersion) {
			case version:
				return new StatePacket();
			default:
				System.err.println("StatePacket version "+StatePacket.version+
						" does not know how to create StatePacket version "+
						rqstdVersion+
						"; returning a null from this version.");
				return new StatePacket(true);
		}
	}
	
	public static StatePacket getVersion() {
		return getVersion(StatePacket.version);
	}
	
	/*****************************************************
	 * GETS/SETS
	 *****************************************************/
	
	// Returns the amount of time for one timestep in the simulation in HARDWARE units, 
	// NOT converted units.
	public int getTimeStep() {
		return this.dT;
	}
	
	public int getVersionNum() {
		return StatePacket.version;
	}
	
	// gets the orientation of the body in question
	public void getQuaternion(Quat4d qThis) {
		qThis.set(this.quat);
	}
	
	/**
	 * Stores the quaternion as given, without normalizing, unlike the other two overloads.
	 */
	public void setQuat(Quat4d qThis) {
		this.quat.set(qThis);
		this.updateTransforms();
	}
	
	public void setQuat(double x, double y, double z, double w) {
		this.quat.set(x, y, z, w);
		this.quat.normalize(); // just to make sure against numeric errors
		this.updateTransforms();
	}
	
	public void setQuat(double[] qVals) {
		this.quat.set(qVals);
		this.quat.normalize(); // just to make sure against numeric errors
		this.updateTransforms();
	}
	
	/**
	 * localToBody must always be the inverse of bodyToLocal. Every change to quat goes through
	 * setQuat so that both are rebuilt together.
	 */
	private void updateTransforms() {
		this.bodyToLocal.setRotation(this.quat);
		this.localToBody.invert(bodyToLocal);
	}
	
	/**
	 * Uses the stored units, so the scale factor is that of a unit converted to itself.
	 */
	public Vector3d getLocalPosition(Vector3d v) {
		// Sets the given vector to be the position of our vehicle in local coordinates,
		// in internal units
		
		return getLocalPosition(v, this.units[POSITION[0]]);
	}
	
	public Vector3d getLocalPosition(Vector3d v, Units toUnits) {
		// Sets the given vector to be the position of our vehicle in local coordinates
		
		v.set(this.position[0], this.position[1], this.position[2]);
		v.scale(this.convertUnits(this.units[POSITION[0]], toUnits));
		
		return v;
	}

	public Vector3d getLocalPositionStandardUnits(Vector3d v) {
		// Sets the given vector to be the position of our vehicle in local
		//    coordinates, in standard units
		
		return getLocalPosition(v, this.simUnits[POSITION[0]]);
	}

	public Vector3d getLocalVelocity(Vector3d v, Units toUnits) {
		// Sets the given vector to be the velocity of our vehicle in local coordinates
		
		v.set(this.velocity[0], this.velocity[1], this.velocity[2]);
		v.scale(this.convertUnits(this.units[VELOCITY[0]], toUnits));
		
		return v;
	}

	public Vector3d getLocalVelocityStandardUnits(Vector3d v) {
		// Sets the given vector to be the velocity of our vehicle in local
		//    coordinates, in standard units
		
		return getLocalVelocity(v, this.simUnits[VELOCITY[0]]);
	}

	public Vector3d getBodyPosition(Vector3d vectorToStore) {
		return getBodyPosition(vectorToStore, this.units[POSITION[0]]);
	}


	/**
	 * Velocity is kept in local axes; this returns it scaled and rotated into body axes.
	 */
	public Vector3d getBodyVelocity(Vector3d vectorToStore, Units toUnits) {
		vectorToStore.set(this.velocity[0], this.velocity[1], this.velocity[2]);
		vectorToStore.scale(this.convertUnits(this.units[VELOCITY[0]], toUnits));
		this.localToBody.transform(vectorToStore);
		
		return vectorToStore;
	}
	
	public Vector3d getBodyPosition(Vector3d vectorToStore, Units toUnits) {
		vectorToStore.set(this.position[0], this.position[1], this.position[2]);
		vectorToStore.scale(this.convertUnits(this.units[POSITION[0]], toUnits));
		this.localToBody.transform(vectorToStore);
		
		return vectorToStore;
	}
	
	/**
	 * Position is kept in the local frame, so a body-frame vector is first scaled to stored units
	 * and then rotated body-to-local. The int casts truncate toward zero.
	 */
	public void setBodyPosition(Vector3d pos1, Units fromUnits) {
		// Sets the position from a vector given in the body frame.
		
		v3dTemp.set(pos1);
		v3dTemp.scale(this.convertUnits(fromUnits, this.units[POSITION[0]]));
		this.bodyToLocal.transform(v3dTemp);
		this.position[0] = (int)v3dTemp.x;
		this.position[1] = (int)v3dTemp.y;
		this.position[2] = (int)v3dTemp.z;
	}
	
	/**
	 * Truncates toward zero after scaling: 1.9 stored units becomes 1 and -1.9 becomes -1. Values
	 * that pass through set() or setTime are rounded instead.
	 */
	public void setLocalPosition(Vector3d pos, Units fromUnits){
		dTemp = this.convertUnits(fromUnits, this.units[POSITION[0]]);
	    this.position[0] = (int)(dTemp*pos.x);
	    this.position[1] = (int)(dTemp*pos.y);
	    this.position[2] = (int)(dTemp*pos.z);
	}
	
	/**
	 * Takes values already in stored units and truncates them toward zero.
	 */
	public void setLocalPosition(Vector3d pos){
	    this.position[0] = (int)pos.x;
	    this.position[1] = (int)pos.y;
	    this.position[2] = (int)pos.z;
	}
	
	public void setBodyVelocity(Vector3d vel1, Units fromUnits){
		v3dTemp.set(vel1);
		v3dTemp.scale(this.convertUnits(fromUnits, this.units[VELOCITY[0]]));
		this.bodyToLocal.transform(v3dTemp);
		this.velocity[0] = (int)v3dTemp.x;
		this.velocity[1] = (int)v3dTemp.y;
		this.velocity[2] = (int)v3dTemp.z;
	}
	
	public void setLocalVelocity(Vector3d vel, Units fromUnits){
		dTemp = this.convertUnits(fromUnits,this.units[VELOCITY[0]]);
	    this.velocity[0] = (int)(dTemp*vel.x);
	    this.velocity[1] = (int)(dTemp*vel.y);
	    this.velocity[2] = (int)(dTemp*vel.z);
	}

	public double[] getCommandsAsDouble() {
		// Converts the ints from getCommand() to doubles and returns them.
		
		int[] cInts = getCommand();
		double[] cDoubles = new double[cInts.length];
		
		for (int i = 0; i < cInts.length; i++) {
			cDoubles[i] = cInts[i];
		}
		
		return cDoubles;
	}
	
	public void setAngularVelocity(Vector3d angVel, Units fromUnits){
		dTemp = this.convertUnits(fromUnits,this.units[ANGVELOCITY[0]]);
	    this.angVelocity[0]  = (int)(dTemp*angVel.x);
	    this.angVelocity[1]  = (int)(dTemp*angVel.y);
	    this.angVelocity[2]  = (int)(dTemp*angVel.z);
	}
	
	/**
	 * Takes values already in stored units, in body axes, truncated toward zero.
	 */
	public void setAngularVelocity(Vector3d angVel){
	    this.angVelocity[0]  = (int)angVel.x;
	    this.angVelocity[1]  = (int)angVel.y;
	    this.angVelocity[2]  = (int)angVel.z;
	}
	
	public Vector3d getAngularVelocity(Vector3d vectorToStore, Units outputUnits){
		// stores the angular velocity in the vector and returns a reference to that vector.
		// This avoids copying vectors.
		vectorToStore.set(this.angVelocity[0], this.angVelocity[1], this.angVelocity[2]);
		vectorToStore.scale(this.convertUnits(this.units[ANGVELOCITY[0]], outputUnits));
		return vectorToStore;
	}

	public Vector3d getAngularVelocity(Vector3d vectorToStore) {
		// stores the angular velocity in the vector and returns a reference to that vector.
		// This avoids copying vectors.
		// This returns the stored output units, not standard units.
		vectorToStore.set(this.angVelocity[0], this.angVelocity[1], this.angVelocity[2]);
		return vectorToStore;
	}

	public Vector3d getLocalAngularVelocity(Vector3d vectorToStore, Units outputUnits){
		// stores the angular velocity in the vector and returns a reference to that vector.
		// This avoids copying vectors.
		vectorToStore.set(this.angVelocity[0], this.angVelocity[1], this.angVelocity[2]);
		vectorToStore.scale(this.convertUnits(this.units[ANGVELOCITY[0]], outputUnits));
		this.bodyToLocal.transform(vectorToStore);
		return vectorToStore;
	}

	public Vector3d getLocalAngularVelocityStandardUnits(Vector3d vectorToStore) {
		// stores the angular velocity in the vector and returns a reference
		// to that vector, converted to standard units
		vectorToStore.set(this.angVelocity[0], this.angVelocity[1], this.angVelocity[2]);
		// Scales to simUnits and then rotates body-to-local.
		vectorToStore.scale(this.convertUnits(this.units[ANGVELOCITY[0]], this.simUnits[ANGVELOCITY[0]]));
		this.bodyToLocal.transform(vectorToStore);
		return vectorToStore;
	}

	public void setTimeStep(int newdTinMillis) {
		// sets packet time step in milliseconds

		this.dT = newdTinMillis;
	}
	
	public StringBuffer toRawString() {
		// Returns the shared strTemp itself, so the next toString, toShortString, getPoseStr or
		// toRawString on this packet overwrites it. Fields are tab-separated in send order,
		// without the start int.
		strTemp.setLength(0);
		strTemp.append(packetID).append("\t").append(vehicleID).append("\t").append(version);
		strTemp.append("\t").append(time).append("\t").append(dT);
		stateTemp = this.getFullState();
		for (int i = 0; i < stateTemp.length; i++) {
			strTemp.append("\t").append(stateTemp[i]);
		}
		return(strTemp);
	}
	
	/*************************************************
	 * SETTING WITH DOUBLES
	 ************************************************/
	public void set(double[] stateVec, Units[] fromUnits) {
		// Converts the double vec into ints in hardware units; what it leaves out stays as it is
		this.stateTemp = this.getFullState();
		for (int i = 0; i < stateVec.length; i++) {
			Array.setInt(this.stateTemp, i, convert(stateVec[i], fromUnits[i], units[i]));
		}
		
		this.setState(stateTemp);
	}
	
	
	public void set(int vehicle, double time, double dTinSec, double[] state, 
			Units[] fromUnits) {
		this.makeStatePacket(vehicle, time, dTinSec, state, fromUnits);
	}
	
	public void set(double time, double dTinSec, double[] state, Units[] fromUnits) {
		this.makeStatePacket(vehicleID, time, dTinSec, state, fromUnits);
	}
	
	public void set(int vehicle, int time, int dT, int[] stateVec) {
		vehicleID = vehicle;
		this.time = time;
		this.dT = dT;
		
		this.setState(stateVec);
	}

	/**
	 * As in the copy constructor, packetID is restored after setState, which always sets
	 * ID_PACKET.
	 */
	public void copy(StatePacket sp) {
		this.setState(sp.getFullState());
		this.packetID = sp.getPacketID();
		this.vehicleID = sp.getVehicleID();
		this.time = sp.getTime();
		this.dT = sp.getTimeStep();
	}
	
	public void makeNull() {
		// Sets up as a "null" packet, and does not keep any information.
		this.createEmptyState();
	    // Built on createEmptyState, so a null packet differs from an empty one only in packetID
	    // and in dT being 0.
	    this.packetID = ID_NULL;
	    this.vehicleID = StatePacket.VEHICLEID_NULL;
	    dT = 0;
	}

	public void restoreInputs() {
		valveCommanded = 0;
	}

	public void transformToLocal(Vector3d thisVec) {
		bodyToLocal.transform(thisVec);
	}
	
	public Vector3d transformToBody(Vector3d thisVec) {
		localToBody.transform(thisVec);
		return(thisVec);
	}

	public double[] getWheelSpeedRPM() {
		double[] rpms = new double[this.wheelSpeed.length];
		for (int i = 0; i < wheelSpeed.length; i++) {
			// Stored wheel speeds are converted to simUnits before Units.radsToRPM.
			rpms[i] = Units.radsToRPM(
					Units.convert(
							this.wheelSpeed[i], this.units[WHEELSPEED[i]],  this.simUnits[WHEELSPEED[i]]));
		}
		
		return rpms;
	}

	public static final boolean isNextStateless(StatePacket first, StatePacket second) {
		// Both comparisons are always evaluated (non-short-circuit &). The gap first.time +
		// first.dT - second.time is passed to Utils.isZero with 1.0.
		return (
			(first.getVehicleID() == second.getVehicleID()) & 
			(Utils.isZero(first.getTime() + first.dT - second.getTime(),1.0))
		);
	}

	public double getPropUsed(Units outputUnits) {
		// return the amount of propellant used, as a double, in the given units
		return Units.convert(this.propUsed, this.units[FUEL], outputUnits);
	}

	public boolean isNull() {
		if (this.packetID == ID_NULL)
			return true;
		else
			return false;
	}

	public void setPropUsed(int newValue) {
		this.propUsed = newValue;
	}

	public void getBodyToLocalTransform(Transform3D t3d) {
		//returns the BodyToLocal Transform3D 
		t3d.set(this.bodyToLocal);
	}

	public void setDipole(Vector3d dipoleVector, Units fromUnits){
		dTemp = this.convertUnits(fromUnits,this.units[DIPOLE[0]]);
	    this.dipole[0]  = (int)(dTemp*dipoleVector.x);
	    this.dipole[1]  = (int)(dTemp*dipoleVector.y);
	    this.dipole[2]  = (int)(dTemp*dipoleVector.z);
	}
	
	public void setDipole(Vector3d dipoleVector){
		this.dipole[0]  = (int)dipoleVector.x;
		this.dipole[1]  = (int)dipoleVector.y;
		this.dipole[2]  = (int)dipoleVector.z;
	}

	/**
	 * Returns, in the given inplace-output vector, the displayed magnetic dipole
	 * vector , in the toUnits
	 * @param vectorToStore this vector is modified and returned
	 */
	public Vector3d getDipole(Vector3d vectorToStore, Units toUnits){
		// stores the dipole vector in the vector and returns a reference to that vector.
		// This avoids copying vectors.
		vectorToStore.set(this.dipole[0], this.dipole[1], this.dipole[2]);
		vectorToStore.scale(this.convertUnits(this.units[DIPOLE[0]], toUnits));
		return vectorToStore;
	}

	/**
	 * Returns, in the given inplace-output vector, the displayed magnetic dipole
	 * vector, in the internally stored units.
	 * @param vectorToStore this vector is modified and returned
	 */
	public Vector3d getDipole(Vector3d vectorToStore){
		// stores the dipole vector in the vector and returns a reference to that vector.
		// This avoids copying vectors.
		vectorToStore.set(this.dipole[0], this.dipole[1], this.dipole[2]);

		return vectorToStore;
	}
	
	/**
	 * Dipole is kept in body axes; this scales it and then rotates it body-to-local.
	 */
	public Vector3d getLocalDipole(Vector3d vectorToStore, Units toUnits){
		vectorToStore.set(this.dipole[0], this.dipole[1], this.dipole[2]);
		vectorToStore.scale(this.convertUnits(this.units[DIPOLE[0]], toUnits));
		this.bodyToLocal.transform(vectorToStore);
		return vectorToStore;
	}

	public Vector3d getLocalDipoleStandardUnits(Vector3d vectorToStore){
		vectorToStore.set(this.dipole[0], this.dipole[1], this.dipole[2]);
		vectorToStore.scale(this.convertUnits(this.units[DIPOLE[0]], this.simUnits[DIPOLE[0]]));
		this.bodyToLocal.transform(vectorToStore);
		return vectorToStore;
	}

	public void setMagfield(Vector3d magfieldVector, Units fromUnits){
		dTemp = this.convertUnits(fromUnits,this.units[MAGFIELD[0]]);
	    this.magfield[0]  = (int)(dTemp*magfieldVector.x);
	    this.magfield[1]  = (int)(dTemp*magfieldVector.y);
	    this.magfield[2]  = (int)(dTemp*magfieldVector.z);
	}
	
	public void setMagfield(Vector3d magfieldVector){
		this.magfield[0]  = (int)magfieldVector.x;
	    this.magfield[1]  = (int)magfieldVector.y;
	    this.magfield[2]  = (int)magfieldVector.z;
	}

	public Vector3d getMagfield(Vector3d vectorToStore, Units outputUnits){
		// stores the magfield vector in the vector and returns a reference to that vector.
		// This avoids copying vectors.
		vectorToStore.set(this.magfield[0], this.magfield[1], this.magfield[2]);
		vectorToStore.scale(this.convertUnits(this.units[MAGFIELD[0]], outputUnits));
		return vectorToStore;
		}

	public Vector3d getMagfield(Vector3d vectorToStore) {
		// stores the magfield vector in the vector and returns a reference to that vector.
		// This avoids copying vectors.
		// This returns the stored output units, not standard units.
		vectorToStore.set(this.magfield[0], this.magfield[1], this.magfield[2]);
		return vectorToStore;
	}
	
	public Vector3d getLocalMagfield(Vector3d vectorToStore, Units outputUnits){
		vectorToStore.set(this.magfield[0], this.magfield[1], this.magfield[2]);
		vectorToStore.scale(this.convertUnits(this.units[MAGFIELD[0]], outputUnits));
		this.bodyToLocal.transform(vectorToStore);
		return vectorToStore;
	}

	public Vector3d getLocalMagfield(Vector3d vectorToStore) {
		vectorToStore.set(this.magfield[0], this.magfield[1], this.magfield[2]);
		this.bodyToLocal.transform(vectorToStore);
		return vectorToStore;
	}

	public Vector3d getLocalMagfieldStandardUnits(Vector3d vectorToStore){
		vectorToStore.set(this.magfield[0], this.magfield[1], this.magfield[2]);
		vectorToStore.scale(this.convertUnits(this.units[MAGFIELD[0]], this.simUnits[MAGFIELD[0]]));
		this.bodyToLocal.transform(vectorToStore);
		return vectorToStore;
	}

	/**
	 * The magnetic field is kept in body axes, so the local vector is rotated into body axes
	 * first. The caller's vector is rotated in place and comes back changed.
	 */
	public void setLocalMagfield(Vector3d magfieldVectorLocal, Units fromUnits){
		this.localToBody.transform(magfieldVectorLocal);
		dTemp = this.convertUnits(fromUnits,this.units[MAGFIELD[0]]);
	    this.magfield[0]  = (int)(dTemp*magfieldVectorLocal.x);
	    this.magfield[1]  = (int)(dTemp*magfieldVectorLocal.y);
	    this.magfield[2]  = (int)(dTemp*magfieldVectorLocal.z);
	}
	
	/**
	 * Takes values already in stored units and rotates the caller's vector in place before
	 * truncating it.
	 */
	public void setLocalMagfield(Vector3d magfieldVectorLocal){
		this.localToBody.transform(magfieldVectorLocal);
		this.magfield[0]  = (int)magfieldVectorLocal.x;
	    this.magfield[1]  = (int)magfieldVectorLocal.y;
	    this.magfield[2]  = (int)magfieldVectorLocal.z;
	}
	
}
