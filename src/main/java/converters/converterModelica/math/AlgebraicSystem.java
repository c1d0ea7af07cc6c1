package converters.converterModelica.math;

import java.util.LinkedList;

/**
 * System described by C and D matrices plus input, output and state names; StateSpaceSystem adds A
 * and B on top.
 */
public class AlgebraicSystem implements BaseSystem {

	Matrix C;
	Matrix D;

	LinkedList<String> inputsNames;
	LinkedList<String> outputsNames;
	LinkedList<String> statesNames;

	public AlgebraicSystem(Matrix C, Matrix D, LinkedList<String> ins, LinkedList<String> outs, LinkedList<String> ss){
		this.C = C;
		this.D = D;

		this.inputsNames = ins;
		this.outputsNames = outs;
		this.statesNames = ss;
	}

	/**
	 * Lists are created lazily because the constructor accepts null.
	 */
	public void addInputName(String inputName){
		if(inputsNames == null)
			inputsNames = new LinkedList<String>();

		inputsNames.add(inputName);
	}

	public void addOutputName(String outputName){
		if(outputsNames == null)
			outputsNames = new LinkedList<String>();

		outputsNames.add(outputName);		
	}
	
	public void addStateName(String stateName){
		if(statesNames == null)
			statesNames = new LinkedList<String>();
		
		statesNames.add(stateName);
	}

	public Matrix getCMatrix() {
		return C;
	}

	public Matrix getDMatrix() {
		return D;
	}
	
	public LinkedList<String> getInputsNames() {
		return inputsNames;
	}

	public LinkedList<String> getOutputsNames() {
		return outputsNames;
	}
	
	public LinkedList<String> getStatesNames() {
		return statesNames;
	}

	/**
	 * Lays out C and D side by side on one row, each as its MATLAB matrix.
	 */
	public String printMatrices() {
		return "[" + C.toMatlabString() + " " + D.toMatlabString() + "];";
	}

	/**
	 * Throws if the input or output name list is still null; null state names leave the states
	 * out. Each header appears only for a non-empty list.
	 */
	public String toString(){
		String res="";

		if(inputsNames.size() >0)
			res += "\nInputs of the system: ";
		for(int i=0; i<inputsNames.size(); i++)
			res += "\n\t " + inputsNames.get(i);

		if(outputsNames.size()>0)
			res += "\nOutputs of the system: ";
		for(int i=0; i<outputsNames.size(); i++)
			res += "\n\t " + outputsNames.get(i);

		if(statesNames != null && statesNames.size()>0)
			res += "\nStates of the system: ";
		for(int i=0; statesNames != null && i<statesNames.size(); i++)
			res += "\n\t " + statesNames.get(i);

		res += "\nMatrices of the system:";

		res += "\n\tC matrix is:";
		res += C.toMatlabString();

		res += "\n\tD matrix is:";
		res += D.toMatlabString();

		return res;
	}
}
