package converters.converterModelica.math;

import java.util.LinkedList;

/** The interface used to represent any matlab-supported system.
 *  The function printMatrices() returns a matlab expression of the system.
 */
public interface BaseSystem {
	
	public String printMatrices();
	
	public LinkedList<String> getInputsNames();

	public LinkedList<String> getOutputsNames();
	
	/**
	 * Stateless implementations in this package return null here, not an empty list.
	 */
	public LinkedList<String> getStatesNames();	
	
}
