package converters.converterModelica.math;

import java.util.LinkedList;

public class StateSpaceSystem extends AlgebraicSystem{

	Matrix A;
	Matrix B;
		
	/**
	 * A and B must be non-null for printMatrices and toString to work.
	 */
	public StateSpaceSystem(Matrix A, Matrix B, Matrix C, Matrix D, LinkedList<String> ins, LinkedList<String> outs, LinkedList<String> ss) {
		super(C, D, ins, outs, ss); //C,D and all names (i.e. inputs, outputs and states) do belong to superclass AlgebraicSystem.
		this.A = A;
		this.B = B;
	}
	
	public Matrix getAMatrix() {
		return A;
	}
	
	public Matrix getBMatrix() {
		return B;
	}	
	
	public String printMatrices() {
		// Lays out A B on one row and C D on the next, separated by "; ".
		return "[" + A.toMatlabString() + " " + B.toMatlabString() + "; " + C.toMatlabString() + " " + D.toMatlabString() + "];";
	}
	
	/**
	 * Unlike AlgebraicSystem, omits the "Matrices of the system:" header; all three name lists
	 * must be non-null.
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
		
		if(statesNames.size()>0)
			res += "\nStates of the system: ";
		for(int i=0; i<statesNames.size(); i++)
			res += "\n\t " + statesNames.get(i);
		
		res += "\n\tA matrix is:" + A.toMatlabString();
		res += "\n\tB matrix is:" + B.toMatlabString();
		res += "\n\tC matrix is:" + C.toMatlabString();
		res += "\n\tD matrix is:" + D.toMatlabString();
		
		return res;
	}
}
