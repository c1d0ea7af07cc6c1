/*
 * Represents a nonlinear block by its id and residual equations, optionally with solved equations,
 * plus its input and output names. toMatlabFunctionString turns the block into the text of a
 * MATLAB function. isSolvable decides whether the solved equations or the residuals are emitted,
 * and each one goes through the SolverInterface with a mapping from variable names to MATLAB
 * expressions. Through BaseSystem it reports null states and an empty matrix string.
 */
package converters.converterModelica.backends.lft;

import converters.converterModelica.math.BaseSystem;
import converters.converterModelica.math.evaluatedConstant;
import converters.converterModelica.math.evaluatedParameter;
import converters.converterModelica.utilities.SolverInterface;

import java.util.LinkedList;

public class lftNonLinearBlock implements BaseSystem {
	String id;
	LinkedList<String> residuals;
	LinkedList<String> inputsNames;
	LinkedList<String> outputsNames;
	LinkedList<String> solvedEquations;

	/**
	 * Leaves solvedEquations null, so isSolvable is false and the output falls back to the
	 * residuals.
	 */
	public lftNonLinearBlock(String id, LinkedList<String> residuals,LinkedList<String> ins, LinkedList<String> outs) {
		this.id = id;
		this.residuals = residuals;
		this.inputsNames = ins;
		this.outputsNames = outs;
	}
	
	public lftNonLinearBlock(String id, LinkedList<String> residuals,LinkedList<String> ins, LinkedList<String> outs, LinkedList<String> solvedEqs) {
		this.id = id;
		this.residuals = residuals;
		this.inputsNames = ins;
		this.outputsNames = outs;
		this.solvedEquations = solvedEqs;
	}

	public void addInputName(String inputName) {
		if (inputsNames == null)
			inputsNames = new LinkedList<String>();
		inputsNames.add(inputName);
	}

	public void addOutputName(String outputName) {
		if (outputsNames == null)
			outputsNames = new LinkedList<String>();
		outputsNames.add(outputName);
	}

	public String getId() {
		return id;
	}

	public LinkedList<String> getResiduals() {
		return residuals;
	}
	
	public LinkedList<String> getSolvedEquations(){
		return solvedEquations;
	}

	public LinkedList<String> getInputsNames() {
		return inputsNames;
	}

	public LinkedList<String> getOutputsNames() {
		return outputsNames;
	}
	
	public LinkedList<String> getStatesNames(){
		return null;
	}

	public String printMatrices() {
		return "";
	}

	/**
	 * Each equation is given to si.evaluate with the two parallel lists, and the first entry of
	 * the result becomes one indented statement ending in ";". The name lists, evPars and evCons
	 * must all be non-null.
	 */
	public String toMatlabFunctionString(String functionName, SolverInterface si, LinkedList<evaluatedParameter> evPars, LinkedList<evaluatedConstant> evCons){
		String res = "\n\nfunction out = " + functionName + " (";
		
		// Only an unsolvable block also receives out as an argument, placed ahead of in.
		if(!this.isSolvable())
			res += "out,";
		
		res+= "in)\n";
		
		LinkedList<String> variables = new LinkedList<String>();
		LinkedList<String> values = new LinkedList<String>();
		
		// Names map to 1-based MATLAB indices: inputs [a, b] and output [y] give a→in(1), b→in(2),
		// y→out(1).
		for(int i=0;i<this.getInputsNames().size(); i++){
			variables.add(this.getInputsNames().get(i));
			values.add("in("+(i+1)+")");
		}
		
		for(int i=0;i<this.getOutputsNames().size(); i++){
			variables.add(this.getOutputsNames().get(i));
			values.add("out("+(i+1)+")");
		}
		
		// Parameters and constants map to their evaluated value strings rather than to an index.
		for(int i=0;i<evPars.size(); i++){
			variables.add(evPars.get(i).getName());
			values.add(evPars.get(i).getEvaluatedValue());
		}
		
		for(int i=0;i<evCons.size(); i++){
			variables.add(evCons.get(i).getName());
			values.add(evCons.get(i).getEvaluatedValue());
		}
		
		if(this.isSolvable()){
			for(int i=0;i<this.getSolvedEquations().size();i++){
				res += "  "+si.evaluate(this.getSolvedEquations().get(i), variables, values).get(0) + ";\n";
				
			}
		}
		else{
			for(int i=0;i<this.getResiduals().size();i++){
				res += "  "+si.evaluate(this.getResiduals().get(i), variables, values).get(0) + ";\n";
			}
		}
		return res;
	}
	
	/**
	 * Returns false when solvedEquations is null or empty, so only a non-empty list selects the
	 * solved form.
	 */
	public Boolean isSolvable(){
		if(this.getSolvedEquations()==null || this.getSolvedEquations().size()<=0)
			return false;
		else
			return true;
	}

	/**
	 * Requires inputsNames, outputsNames and residuals to be non-null, and solved equations are
	 * not printed.
	 */
	public String toString() {
		String res = "";
		res += "\nSystem id:"+id;
		if (inputsNames.size() > 0)
			res += "\nInputs of the system: ";
		for (int i = 0; i < inputsNames.size(); i++)
			res += "\n\t " + inputsNames.get(i);

		if (outputsNames.size() > 0)
			res += "\nOutputs of the system: ";
		for (int i = 0; i < outputsNames.size(); i++)
			res += "\n\t " + outputsNames.get(i);

		if (residuals.size() > 0)
			res += "\nResiduals of the system: ";
		for (int i = 0; i < residuals.size(); i++)
			res += "\n\t" + residuals.get(i);
		

		return res;
	}
}
