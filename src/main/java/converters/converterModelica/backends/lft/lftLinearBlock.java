/*
 * Holds a static linear block as a single D matrix plus the names of its inputs and outputs, and
 * reports no states through BaseSystem. The name lists can be passed in at construction or grown
 * later through the add methods, and printMatrices and toString both render D with
 * Matrix.toMatlabString.
 */
package converters.converterModelica.backends.lft;

import converters.converterModelica.math.BaseSystem;
import converters.converterModelica.math.Matrix;

import java.util.LinkedList;

public class lftLinearBlock implements BaseSystem {

	Matrix D;
	LinkedList<String> inputsNames;
	LinkedList<String> outputsNames;
	
	public lftLinearBlock(Matrix D, LinkedList<String> ins, LinkedList<String> outs){		
		this.D = D;
		this.inputsNames = ins;
		this.outputsNames = outs;
	}
	
	/**
	 * Creates the list on first use, so a block built with null names can still collect them.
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
	
	public Matrix getDMatrix() {
		return D;
	}
	
	public LinkedList<String> getInputsNames() {
		return inputsNames;
	}
	
	public LinkedList<String> getOutputsNames() {
		return outputsNames;
	}
	
	/**
	 * Always null, since the block carries only a D matrix.
	 */
	public LinkedList<String> getStatesNames(){
		return null;
	}

	public String printMatrices() {
		return D.toMatlabString() + ";";
	}
	
	/**
	 * Needs both name lists to be non-null, and a header is printed only when its list has
	 * entries.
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
		
		
		res += "\nMatrices of the system:";
		
		res += "\n\tD matrix is:";
		res += D.toMatlabString();
		
		return res;
	}
	
}
