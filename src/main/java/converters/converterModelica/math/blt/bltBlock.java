/*
 * Holds one block of equations, given as residual strings, with the state, algebraic, input and
 * output variables, parameters and constants they use, and turns it into linear system matrices or
 * LFT blocks through a SolverInterface. The main path collects names, has the solver solve the
 * residuals symbolically for the given solved variables, then evaluates each solution with one
 * variable at a time set to 1 to read off matrix coefficients. The solver passed to
 * getLinearSystem, getLinearLftBlock, getNonLinearLftBlock or isLinear is kept in solverInterface,
 * and getNonLinearLftBlock depends on that stored solver after it sets it.
 */
package converters.converterModelica.math.blt;

import converters.converterModelica.backends.lft.lftLinearBlock;
import converters.converterModelica.backends.lft.lftNonLinearBlock;
import converters.converterModelica.math.AlgebraicSystem;
import converters.converterModelica.math.BaseSystem;
import converters.converterModelica.math.Matrix;
import converters.converterModelica.math.StateSpaceSystem;
import converters.converterModelica.math.VariableName;
import converters.converterModelica.math.baseVariable;
import converters.converterModelica.math.evaluatedConstant;
import converters.converterModelica.math.evaluatedParameter;
import converters.converterModelica.utilities.NodeFunctions;
import converters.converterModelica.utilities.SolverInterface;

import java.util.LinkedList;

public class bltBlock {

	/**
	 * Residual equations as expression strings; the solver solves these, while the variable lists
	 * only supply names and values.
	 */
	LinkedList<String> residuals;
	LinkedList<baseVariable> stateVariables;
	LinkedList<baseVariable> algebraicVariables;
	LinkedList<baseVariable> inputVariables;
	LinkedList<baseVariable> outputVariables;
	LinkedList<evaluatedParameter> parameters;
	LinkedList<evaluatedConstant> constants;
	
	// associate a solver interface to this block
	SolverInterface solverInterface;

	/**
	 * Keeps references to the given lists rather than copies, so later changes the caller makes to
	 * them show up in every method here.
	 */
	public bltBlock(LinkedList<String> res, 
			LinkedList<baseVariable> sVars, 
			LinkedList<baseVariable> aVars, 
			LinkedList<baseVariable> iVars, 
			LinkedList<baseVariable> oVars, 
			LinkedList<evaluatedParameter> pars,
			LinkedList<evaluatedConstant> consts) {
		this.residuals = res;
		this.stateVariables = sVars;
		this.algebraicVariables = aVars;
		this.inputVariables = iVars;
		this.outputVariables = oVars;
		this.parameters = pars;
		this.constants = consts;
	}

	
	/**
	 * Solves the residuals for solvedVars and probes each solution to fill A, B, C and D. A solved
	 * variable that is a state derivative fills a row of A and B and sets 1.0 entries in C; any
	 * other solved variable fills a row of D. Returns an AlgebraicSystem when there are no states,
	 * else a StateSpaceSystem. Indices passed to setElement are 1-based.
	 */
	public BaseSystem getLinearSystem(LinkedList<baseVariable> solvedVars, SolverInterface solver){
		
		solverInterface = solver;
		
		Matrix A = new Matrix(stateVariables.size(), stateVariables.size());
		Matrix B = new Matrix(stateVariables.size(), inputVariables.size());
		Matrix C = new Matrix(outputVariables.size(), stateVariables.size());
		Matrix D = new Matrix(outputVariables.size(), inputVariables.size());

		// Each dummy row starts as the single row of a fresh 1-by-n Matrix, and its entries are
		// switched to 1 and back to 0 while probing. The size guard avoids building a Matrix with
		// zero columns.
		LinkedList<String> dummySsVals = new LinkedList<String>();
		if(stateVariables.size()>0) dummySsVals.addAll(new Matrix(1, stateVariables.size()).getMatrix().get(0));
		LinkedList<String> dummyAlVals = new LinkedList<String>();
		if(algebraicVariables.size()>0) dummyAlVals.addAll(new Matrix(1, algebraicVariables.size()).getMatrix().get(0));
		LinkedList<String> dummyInVals = new LinkedList<String>();
		if(inputVariables.size()>0) dummyInVals.addAll(new Matrix(1, inputVariables.size()).getMatrix().get(0));
		LinkedList<String> parsAndConstsVals = getParametersAndConstantsValues();
		
		LinkedList<String> ssNames = getStateVariablesNames();
		LinkedList<String> alNames = getAlgebraicVariablesNames();
		LinkedList<String> inNames = getInputVariablesNames();
		LinkedList<String> outNames = new LinkedList<String>();
		LinkedList<String> parsAndConstsNames = getParametersAndConstantsNames();
		
		// outNames lists a state derivative under its state's name, while solVars keeps the raw
		// names the solver must solve for; both follow solvedVars order.
		LinkedList<String> solVars = new LinkedList<String>();
		for(int i=0; i<solvedVars.size(); i++){
			VariableName vn = new VariableName(solvedVars.get(i).getName());
			if(vn.isDerivativeOfStateVariable()){
				String ssName = vn.getStateStringFromDerivativeString();
				outNames.add(ssName);
			}else{
				outNames.add(solvedVars.get(i).getName());
			}			
			solVars.add(solvedVars.get(i).getName());
		}
		
		// The i-th solution is taken to belong to solvedVars.get(i), so the loops below index both
		// lists by i.
		LinkedList<String> solEqs = solver.solveLinearSystem(getAllVariablesAndParameters(), residuals, solVars);
		
		for(int i=0; i<solEqs.size(); i++){
			
			VariableName varName = new VariableName(solvedVars.get(i).getName());
			String solEq = solEqs.get(i);
			// Probe state j by setting it to 1 and evaluating the solution, which gives the
			// coefficient of state j if the other probed entries are 0. For der(x) solved as 2*x +
			// 3*u, with states [x] and inputs [u], this gives A(1,1) = 2.
			for(int j=0; j<stateVariables.size(); j++){	
				dummySsVals.set(j, "1");
				LinkedList<String> vals = new LinkedList<String>();
				vals.addAll(dummySsVals);
				vals.addAll(dummyAlVals);
				vals.addAll(dummyInVals);
				vals.addAll(parsAndConstsVals);
				// vars must list names in the same order as vals: states, algebraics, inputs, then
				// parameters and constants.
				LinkedList<String> vars = new LinkedList<String>();
				vars.addAll(ssNames);
				vars.addAll(alNames);
				vars.addAll(inNames);
				vars.addAll(parsAndConstsNames);
				String element = solver.evaluate(solEq, vars, vals).get(0);
				if(varName.isDerivativeOfStateVariable()){
					String stateVariableName = varName.getStateStringFromDerivativeString();
					A.setElement(getStateVariablePosition(stateVariableName), j+1, element);
					C.setElement(getOutputVariablePosition(varName.getVariableName()), j+1, "1.0");	
				}
				// Reset, so each evaluation sets only one state to 1.
				dummySsVals.set(j, "0");
			}				
			// The same probe for inputs: in the example above, u = 1 with x = 0 gives B(1,1) = 3
			// for a derivative, while a solved variable that is not a derivative writes its
			// coefficient into D at the row from getOutputVariablePosition.
			for(int j=0; j<inputVariables.size(); j++){	
				dummyInVals.set(j, "1");				
				LinkedList<String> vals = new LinkedList<String>();
				vals.addAll(dummySsVals);
				vals.addAll(dummyAlVals);
				vals.addAll(dummyInVals);
				vals.addAll(parsAndConstsVals);
				LinkedList<String> vars = new LinkedList<String>();
				vars.addAll(ssNames);
				vars.addAll(alNames);
				vars.addAll(inNames);
				vars.addAll(parsAndConstsNames);
				String element = solver.evaluate(solEq, vars, vals).get(0);	
				if(varName.isDerivativeOfStateVariable()){
					String stateVariableName = varName.getStateStringFromDerivativeString();
					B.setElement(getStateVariablePosition(stateVariableName), j+1, element);
				}else{
					D.setElement(getOutputVariablePosition(varName.getVariableName()), j+1, element);
				}
				dummyInVals.set(j, "0");
			}
		}
		
		// With no states, A has zero rows and columns and B has zero rows, so only C and D go into
		// the AlgebraicSystem.
		if(stateVariables == null || stateVariables.size() == 0){
			return new AlgebraicSystem(C, D, inNames, outNames, ssNames);
		}else{
			return new StateSpaceSystem(A, B, C, D, inNames, outNames, ssNames);
		}		
	}
	
	
	/**
	 * Builds only a D matrix, with one row per solved variable and one column per input, using the
	 * same one-at-a-time probe as getLinearSystem. State variables are left out of the names and
	 * values passed to evaluate.
	 */
	public lftLinearBlock getLinearLftBlock(LinkedList<baseVariable> solvedVars, SolverInterface solver){

		solverInterface = solver;
		
		Matrix D = new Matrix(solvedVars.size(), inputVariables.size());

		LinkedList<String> dummyAlVals = new LinkedList<String>();
		if(algebraicVariables.size()>0) dummyAlVals.addAll(new Matrix(1, algebraicVariables.size()).getMatrix().get(0));
		LinkedList<String> dummyInVals = new LinkedList<String>();
		if(inputVariables.size()>0) dummyInVals.addAll(new Matrix(1, inputVariables.size()).getMatrix().get(0));
		LinkedList<String> parsAndConstsVals = getParametersAndConstantsValues();

		LinkedList<String> alNames = getAlgebraicVariablesNames();
		LinkedList<String> inNames = getInputVariablesNames();
		LinkedList<String> outNames = new LinkedList<String>();
		LinkedList<String> parsAndConstsNames = getParametersAndConstantsNames();

		LinkedList<String> solVars = new LinkedList<String>();
		for(int i=0; i<solvedVars.size(); i++){
			solVars.add(solvedVars.get(i).getName());
		}

		LinkedList<String> solEqs = solver.solveLinearSystem(getAllVariablesAndParameters(), residuals, solVars);

		for(int i=0; i<solEqs.size(); i++){

			String varName = solvedVars.get(i).getName();
			String solEq = solEqs.get(i);
			outNames.add(varName);
			for(int j=0; j<inputVariables.size(); j++){
				dummyInVals.set(j, "1");
				LinkedList<String> vals = new LinkedList<String>();
				vals.addAll(dummyAlVals);
				vals.addAll(dummyInVals);
				vals.addAll(parsAndConstsVals);
				LinkedList<String> vars = new LinkedList<String>();
				vars.addAll(alNames);
				vars.addAll(inNames);
				vars.addAll(parsAndConstsNames);
				String element = solver.evaluate(solEq, vars, vals).get(0);	

				// Rows are indexed by i+1 rather than by output position, so D rows follow
				// solvedVars order and line up with outNames.
				D.setElement(i+1, j+1, element);

				dummyInVals.set(j, "0");
			}
		}

		return new lftLinearBlock(D, inNames, outNames);
	}

	
	/**
	 * Returns false if any solution string is empty or contains either of the two marker
	 * substrings checked below, or if the number of solutions differs from the number of solved
	 * variables. It uses solver directly and does not store it. With no solved variables and no
	 * solutions it returns true.
	 */
	public Boolean isSolvable(LinkedList<baseVariable> solvedVars, SolverInterface solver){
		
		Boolean res = true;
		
		LinkedList<String> solVars = new LinkedList<String>();
		for(int i=0; i<solvedVars.size(); i++){
			solVars.add(solvedVars.get(i).getName());
		}
		
		LinkedList<String> solEqs = solver.solveLinearSystem(getAllVariablesAndParameters(), this.getResiduals(), solVars);
		for(int i=0; i<solEqs.size(); i++){			
			res = res & !solEqs.get(i).contains("%r");
			res = res & !solEqs.get(i).equals("");
			res = res & ! solEqs.get(i).contains("%i");
		}		
		res = res & solEqs.size()==solVars.size();
		return res;
	}
	
	/**
	 * Returns a nonlinear LFT block named Psi followed by blockId. If isSolvable fails, the block
	 * gets only the residuals; otherwise it also gets one equation of the form name = solution per
	 * solved variable. The solver is stored first because the second solve goes through
	 * getSolverInterface.
	 */
	public lftNonLinearBlock getNonLinearLftBlock(LinkedList<baseVariable> solvedVars, String blockId, SolverInterface solver){
		
		solverInterface = solver;

		String id = "Psi"+blockId;

		LinkedList<String> inNames = getInputVariablesNames();
		LinkedList<String> outNames = new LinkedList<String>();
		for(int i=0; i<solvedVars.size(); i++){			
			outNames.add(solvedVars.get(i).getName());		
		}

		if(!isSolvable(solvedVars, solver)){
			return new lftNonLinearBlock(id, this.getResiduals(), inNames, outNames);
			}
		
		LinkedList<String> solVars = new LinkedList<String>();
		for(int i=0; i<solvedVars.size(); i++){
			solVars.add(solvedVars.get(i).getName());
		}

		LinkedList<String> solEqs = getSolverInterface().solveLinearSystem(getAllVariablesAndParameters(), this.getResiduals(), solVars);
		
		LinkedList<String> solvedEquations = new LinkedList<String>();
		// solVars.get(i) pairs with solEqs.get(i); isSolvable has already checked that the two
		// lists have equal length.
		for(int i=0; i<solEqs.size(); i++){
			solvedEquations.add(solVars.get(i) + " = " + solEqs.get(i));
		}

		return new lftNonLinearBlock(id, this.getResiduals(), inNames, outNames, solvedEquations);
	}

	/**
	 * Lists the residuals and each non-empty group of variables, parameters and constants with
	 * index, id and name. Optional parameter and constant fields are added only when they are
	 * non-null and non-empty.
	 */
	public String toString(){
		
		String res = "";
		
		res = res + "\n\tResiduals: ";
		for(int i=0; i<residuals.size(); i++)
			res = res + "\n\t\tresidual # "+i+" is: "+residuals.get(i);
		
		if(stateVariables.size()>0)
			res = res + "\n\tState variables: ";
		for(int i=0; i<stateVariables.size(); i++){
			baseVariable s = stateVariables.get(i);
			res = res + "\n\t\tstate variable # "+i+" has: "+
					"id: "+s.getId().toString()+
					" name: "+s.getName();
		}

		if(algebraicVariables.size()>0)
			res = res + "\n\tAlgebraic variables: ";
		for(int i=0; i<algebraicVariables.size(); i++){
			baseVariable s = algebraicVariables.get(i);
			res = res + "\n\t\talgebraic variable # "+i+" has: "+
					"id: "+s.getId().toString()+
					" name: "+s.getName();
		}

		if(inputVariables.size()>0)
			res = res + "\n\tInput variables: ";
		for(int i=0; i<inputVariables.size(); i++){
			baseVariable s = inputVariables.get(i);
			res = res + "\n\t\tinput variable # "+i+" has: "+
					"id: "+s.getId().toString()+
					" name: "+s.getName();
		}

		if(outputVariables.size()>0)
			res = res + "\n\tOutput variables: ";
		for(int i=0; i<outputVariables.size(); i++){
			baseVariable s = outputVariables.get(i);
			res = res + "\n\t\toutput variable # "+i+" has: "+
					"id: "+s.getId().toString()+
					" name: "+s.getName();
		}

		if(parameters.size()>0)
			res = res + "\n\tParameters: ";
		for(int i=0; i<parameters.size(); i++){
			evaluatedParameter s = parameters.get(i);
			res = res + "\n\t\tparameter # "+i+" has: "+
					"id: "+s.getId().toString()+
					" name: "+s.getName();
			
			if(s.getBindValueExpression() != null &&
					!s.getBindValueExpression().equals(""))
				res = res + " bindExpr.: "+s.getBindValueExpression();
			
			if(s.getMaxValue() != null &&
					!s.getMaxValue().equals(""))
				res = res + " maxValue: "+s.getMaxValue();
			
			if(s.getMinValue() != null &&
					!s.getMinValue().equals(""))
				res = res + " minValue: "+s.getMinValue();
			
			if(s.getNominalValue() != null &&
					!s.getNominalValue().equals(""))
				res = res + " nominalValue: "+s.getNominalValue();
			
			if(s.getEvaluatedValue() != null &&
					!s.getEvaluatedValue().equals(""))
				res = res + "evaluatedValue: "+s.getEvaluatedValue();
		}
		
		if(constants.size()>0)
			res = res + "\n\tConstants: ";
		for(int i=0; i<constants.size(); i++){
			evaluatedConstant s = constants.get(i);
			res = res + "\n\t\tconstant # "+i+" has: "+
					"id: "+s.getId().toString()+
					" name: "+s.getName();
			
			if(s.getEvaluatedValue() != null &&
					!s.getEvaluatedValue().equals(""))
				res = res + "evaluatedValue: "+s.getEvaluatedValue();
		}

		return res;
	}
	
	
	/**
	 * Checks every residual with NodeFunctions.isLinear and returns true only if all pass; an
	 * empty residual list gives true. Parameters and constants are first replaced by 1 through the
	 * solver, so a term like k*x with k a parameter is judged only by its dependence on x.
	 */
	public Boolean isLinear(SolverInterface solver){
		
		solverInterface = solver;
		
		Boolean res = true;
		for(int i=0; i<residuals.size(); i++){
			
			String eqS = residuals.get(i);
			
			// Skip the evaluate call when there is nothing to substitute.
			if(parameters.size()>0 ||
					constants.size()>0){
				
				LinkedList<String> variables = new LinkedList<String>();
				LinkedList<String> values = new LinkedList<String>();
				
				for(int j=0; j<parameters.size(); j++){
					variables.add(parameters.get(j).getName());
					values.add("1");
				}
					
				for(int j=0; j<constants.size(); j++){
					variables.add(constants.get(j).getName());
					values.add("1");
				}
					
				eqS = solverInterface.evaluate(eqS, variables, values).get(0);
			}
			
			res = res & new NodeFunctions().isLinear(eqS);
		}
		return res;
	}
	
	
	/**
	 * Returns each distinct name once, in the order first seen: states, algebraics, inputs,
	 * outputs, parameters, constants. An output that is also a state keeps its state position. The
	 * contains check makes this quadratic in the number of names.
	 */
	public LinkedList<String> getAllVariablesAndParameters(){
		
		LinkedList<String> res = new LinkedList<String>();
		
		for(int i =0; i<stateVariables.size(); i++){
			if(!res.contains(stateVariables.get(i).getName()))
				res.add(stateVariables.get(i).getName());
		}
			
		for(int i =0; i<algebraicVariables.size(); i++){
			if(!res.contains(algebraicVariables.get(i).getName()))
				res.add(algebraicVariables.get(i).getName());		
		}
			
		for(int i =0; i<inputVariables.size(); i++){
			if(!res.contains(inputVariables.get(i).getName()))
				res.add(inputVariables.get(i).getName());
		}
			
		for(int i =0; i<outputVariables.size(); i++){
			if(!res.contains(outputVariables.get(i).getName()))
				res.add(outputVariables.get(i).getName());
		}
			
		for(int i =0; i<parameters.size(); i++){
			if(!res.contains(parameters.get(i).getName()))
				res.add(parameters.get(i).getName());
		}
			
		for(int i =0; i<constants.size(); i++){
			if(!res.contains(constants.get(i).getName()))
				res.add(constants.get(i).getName());
		}

		return res;
	}
	

	/**
	 * These names and getParametersAndConstantsValues are built in the same order, parameters then
	 * constants, with no de-duplication, so the two lists match index by index when passed to
	 * evaluate.
	 */
	public LinkedList<String> getParametersAndConstantsNames(){
		LinkedList<String> res = new LinkedList<String>();
		for(int i=0; i<parameters.size(); i++){
			res.add(parameters.get(i).getName());
		}
		for(int i=0; i<constants.size(); i++){
			res.add(constants.get(i).getName());
		}
		return res;
	}
	
	public LinkedList<String> getParametersAndConstantsValues(){
		LinkedList<String> res = new LinkedList<String>();
		for(int i=0; i<parameters.size(); i++){
			res.add(parameters.get(i).getEvaluatedValue());
		}
		for(int i=0; i<constants.size(); i++){
			res.add(constants.get(i).getEvaluatedValue());
		}
		return res;
	}
	

	public LinkedList<String> getStateVariablesNames(){
		LinkedList<String> res = new LinkedList<String>();
		for(int i=0; i<stateVariables.size(); i++){
			res.add(stateVariables.get(i).getName());
		}
		return res;
	}
	

	public LinkedList<String> getAlgebraicVariablesNames(){
		LinkedList<String> res = new LinkedList<String>();
		for(int i=0; i<algebraicVariables.size(); i++){
			res.add(algebraicVariables.get(i).getName());
		}
		return res;
	}
	

	public LinkedList<String> getInputVariablesNames(){
		LinkedList<String> res = new LinkedList<String>();
		for(int i=0; i<inputVariables.size(); i++){
			res.add(inputVariables.get(i).getName());
		}
		return res;
	}
	

	/**
	 * Returns the 1-based row of the named state, matching the indexing used with setElement
	 * above, or null if no state has that name.
	 */
	public Integer getStateVariablePosition(String variableName){
		for(int i=0; i<stateVariables.size(); i++){
			if(stateVariables.get(i).getName().equals(variableName))
				return i+1;
		}
		return null;
	}
	

	/**
	 * Does the same 1-based lookup over the output variables and returns null if the name is
	 * absent.
	 */
	public Integer getOutputVariablePosition(String variableName){
		for(int i=0; i<outputVariables.size(); i++){
			if(outputVariables.get(i).getName().equals(variableName))
				return i+1;
		}
		return null;
	}
	

	/**
	 * Returns the solver stored by the last method that set it. It prints a message and returns
	 * null if none has been stored, for example when only isSolvable has run.
	 */
	public SolverInterface getSolverInterface(){
		if(solverInterface == null) {
			System.out.println("Error there is no solver..");
			return null;
		} else {
			return solverInterface;
		}
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this block's residuals.
	 */
	public LinkedList<String> getResiduals() {
		return residuals;
	}

}
