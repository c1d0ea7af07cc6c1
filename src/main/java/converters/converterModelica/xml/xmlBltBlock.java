package converters.converterModelica.xml;

import converters.converterModelica.math.VariableName;
import converters.converterModelica.math.baseVariable;
import converters.converterModelica.utilities.NodeFunctions;

import java.util.LinkedList;

/**
 * One block of the BLT representation: each line pairs an equation id with the id of the variable
 * that equation solves, and equations and variables are resolved through xmlDoc.
 */
public class xmlBltBlock {
	Integer  Id;				// block id
	xmlDocument xmlDoc;
	LinkedList<xmlBltBlockLine> bltBlockLines;
	
	public xmlBltBlock (Integer id, xmlDocument xmlDoc){
		this.Id = id;
		this.xmlDoc=xmlDoc;
		bltBlockLines = new LinkedList<xmlBltBlockLine>();
	}
	
	/**
	 * add a block line to the block
	 * @param eqId
	 * @param varId
	 */
	public void addLine(Integer eqId, Integer varId){
		// varId must name a variable in the "ordered" set, because xv is dereferenced without a
		// check.
		xmlVariable xv = xmlDoc.getVariable("ordered",varId);
		baseVariable v;
		// For a state variable the block solves its derivative, so the stored name is the
		// derivative form of the state's name while the id stays the state's id.
		if (xv.isState()){
			VariableName vn = new VariableName(xv.getVariableName());
			v = new baseVariable(varId,vn.getDerivativeStringOf());
		}else{
			v = new baseVariable(varId,xv.getVariableName());
		}
		bltBlockLines.add(new xmlBltBlockLine(eqId,v));
	}
	
	/**
	 * get the block lines, creating an empty list if there is none
	 * @return list of block lines
	 */
	public LinkedList<xmlBltBlockLine> getXmlBlockLines(){
		
		// Returns the block's own list rather than a copy, so changes made by the caller change
		// the block.
		if (bltBlockLines==null){
			bltBlockLines = new LinkedList<xmlBltBlockLine>();
			return bltBlockLines;
		}else{
			return bltBlockLines;
		}
	}
	
	/**
	 * get the variables : solve output
	 * @return list of id of output variables 
	 */
	public LinkedList<Integer> getSolvedVariablesIds(){
		LinkedList<Integer> res= new LinkedList<Integer>();
		// Ids come out in the order the lines were added, and duplicates are kept.
		for(int i=0;i<bltBlockLines.size();i++){
			res.add(bltBlockLines.get(i).getVariable().getId());
		}
		return res;
	}

	/**
	 * Get algebraic variables involved in the block
	 * 
	 * @return list of id of algebraic variables 
	 * plus the state variables whose derivative appears in the block
	 */
	public LinkedList<Integer> getInvolvedAlgebraicVariablesIds(){
		LinkedList<Integer> res = new LinkedList<Integer>();
		for(int i=0;i<bltBlockLines.size();i++){
			xmlBltBlockLine b = bltBlockLines.get(i); 
			//get equation
			Integer eq= b.getEquationId();
			//get variables in the equation
			String eqS =xmlDoc.getEquation("", eq).getEquationString().split("=")[0];
			
			LinkedList<String> vars =NodeFunctions.getVariablesContainedIn(eqS);
			//add variables to the list
			for(int h=0;h<vars.size();h++){
				VariableName varName = new VariableName(vars.get(h));
				// Plain names count only when they are algebraic and not state. A derivative name
				// is mapped back to its state, and that state's id is added without the algebraic
				// check. The result therefore mixes both kinds and repeats a variable once per
				// appearance.
				if (!(varName.isDerivativeOfStateVariable())){
					xmlVariable r =xmlDoc.getOrderedVariableByName(varName.getVariableName());
					if (r!=null && r.getVariableId()!=null){
						if ( !(r.isState()) && (r.isAlgebraic())){
							res.add(r.getVariableId());
						}
					}
				}else{ 
					//is the derivative of a state var
					String ssName =varName.getStateStringFromDerivativeString();
					xmlVariable r =xmlDoc.getOrderedVariableByName(ssName);
					if (r!=null && r.getVariableId()!=null){
						res.add(r.getVariableId());
					}
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Get state variables involved in the block
	 * 
	 * @return list of id of state variables 
	 */
	public LinkedList<Integer> getInvolvedStateVariablesIds(){
		LinkedList<Integer> res = new LinkedList<Integer>();
		for(int i=0;i<bltBlockLines.size();i++){
			//get equation
			Integer eq= bltBlockLines.get(i).getEquationId();
			//get variables in the equation
			String eqS =xmlDoc.getEquation("", eq).getEquationString().split("=")[0];
			LinkedList<String> vars =NodeFunctions.getVariablesContainedIn(eqS);
			//add variables to the list
			for(int h=0;h<vars.size();h++){
				VariableName varName = new VariableName(vars.get(h));
				// Derivative names are skipped, so a state counts only where it appears by its own
				// name.
				if (!(varName.isDerivativeOfStateVariable())){
				xmlVariable r =xmlDoc.getOrderedVariableByName(varName.getVariableName());
					if (r!=null && r.getVariableId()!=null){
						if ( r.isState() ){
							res.add(r.getVariableId());
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Get parameters involved in the block
	 * 
	 * @return list of id of parameter variables
	 */
	public LinkedList<Integer> getParametersIds(){
		LinkedList<Integer> res= new LinkedList<Integer>();
		for(int i=0;i<bltBlockLines.size();i++){
			//get equation
			Integer eq= bltBlockLines.get(i).getEquationId();
			//get variables in the equation
			String eqS =xmlDoc.getEquation("", eq).getEquationString().split("=")[0];
			LinkedList<String> vars =NodeFunctions.getVariablesContainedIn(eqS);
			//add variables to the list
			for(int h=0;h<vars.size();h++){
				VariableName varName = new VariableName(vars.get(h));
				if (!(varName.isDerivativeOfStateVariable())){
				// Parameters are looked up in the "known" set, not the "ordered" one.
				xmlVariable r =xmlDoc.getKnownVariableByName(varName.getVariableName());
					if (r!=null && r.getVariableId()!=null){
						if ( r.isParameter() ){
							res.add(r.getVariableId());
						}
					}
				}
			}
		}
		return res;
	}
	
	
	/**
	 * Get constants involved in the block
	 * 
	 * @return list of id of constant variables
	 */
	public LinkedList<Integer> getConstantsIds(){
		LinkedList<Integer> res= new LinkedList<Integer>();
		for(int i=0;i<bltBlockLines.size();i++){
			//get equation
			Integer eq= bltBlockLines.get(i).getEquationId();
			//get variables in the equation
			String eqS =xmlDoc.getEquation("", eq).getEquationString().split("=")[0];
			LinkedList<String> vars =NodeFunctions.getVariablesContainedIn(eqS);
			//add variables to the list
			for(int h=0;h<vars.size();h++){
				VariableName varName = new VariableName(vars.get(h));
				if (!(varName.isDerivativeOfStateVariable())){
				xmlVariable r =xmlDoc.getKnownVariableByName(varName.getVariableName());
					if (r!=null && r.getVariableId()!=null){
						if ( r.isConstant() ){
							res.add(r.getVariableId());
						}
					}
				}
			}
		}
		return res;
	}
	
	
	/**
	 * Get variables that are inputs and are involved in the block
	 * (this items are algebraic that are inputs of the subMetamodel)
	 * 
	 * @return list of id of input variables 
	 */
	public LinkedList<Integer> getInvolvedInputsIds(){
		LinkedList<Integer> res= new LinkedList<Integer>();
		for(int i=0;i<bltBlockLines.size();i++){
			//get equation
			Integer eq= bltBlockLines.get(i).getEquationId();
			//get variables in the equation
			String eqS =xmlDoc.getEquation("", eq).getEquationString().split("=")[0];
			LinkedList<String> vars =NodeFunctions.getVariablesContainedIn(eqS);
			//add variables to the list
			for(int h=0;h<vars.size();h++){
				VariableName varName = new VariableName(vars.get(h));
				if (!(varName.isDerivativeOfStateVariable())){
				// Inputs are looked up in the "known" set and must be both algebraic and input.
				xmlVariable r =xmlDoc.getKnownVariableByName(varName.getVariableName());
					if (r!=null && r.getVariableId()!=null){
						if ( r.isAlgebraic() && r.isInput()){
							res.add(r.getVariableId());
						}
					}
				}
			}
		}
		return res;
	}
	

	/**
	 * Get inputs state variables involved in the block
	 * 
	 * @return list of id of state variables 
	 */
	public LinkedList<Integer> getInvolvedInputsStateVariablesIds(){
		LinkedList<Integer> res= new LinkedList<Integer>();
		for(int i=0;i<bltBlockLines.size();i++){
			//get equation
			Integer eq= bltBlockLines.get(i).getEquationId();
			//get variables in the equation
			String eqS =xmlDoc.getEquation("", eq).getEquationString().split("=")[0];
			LinkedList<String> vars =NodeFunctions.getVariablesContainedIn(eqS);
			//add variables to the list
			for(int h=0;h<vars.size();h++){
				VariableName varName = new VariableName(vars.get(h));
				if (!(varName.isDerivativeOfStateVariable())){
				xmlVariable r =xmlDoc.getOrderedVariableByName(varName.getVariableName());
					if (r!=null && r.getVariableId()!=null){
						if ( r.isState()){
							res.add(r.getVariableId());
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * get the equations to solve
	 * @return list containing the equations to solve
	 */
	public LinkedList<String> getResiduals(){
		LinkedList<String> res;
		// Returns null, not an empty list, when the block has no lines, so callers must check for
		// null.
		if ( (bltBlockLines!=null) && (bltBlockLines.size()!=0)){
			res= new LinkedList<String>();
		}else{
			return null;
		}

		for(int i=0;i<bltBlockLines.size();i++){
			
			Integer eqId = bltBlockLines.get(i).getEquationId();
			// Each residual is the text left of the first "=", one per line, in line order.
			String eqS =xmlDoc.getEquation("", eqId).getEquationString().split("=")[0];
			res.add(eqS);
		}
		return res;
	}

	/**
	 * get the inputs involved in the block
	 * @return list containing the inputs involved in the block
	 */
	public LinkedList<xmlVariable> getInvolvedInputs(){
		// Known-set inputs come first, then state ids. Each id is resolved in the same set it was
		// found in, because the two sets number variables separately.
		LinkedList<Integer> vars = getInvolvedInputsIds();
		LinkedList<xmlVariable> res= new LinkedList<xmlVariable>();
		for (int i=0;i<vars.size();i++){
			res.add(xmlDoc.getVariable("known", vars.get(i)));
		}
		//get inputs that are state variables
		vars = getInvolvedInputsStateVariablesIds();
		for (int i=0;i<vars.size();i++){
			// State ids came from getOrderedVariableByName, so they are resolved in "ordered".
			res.add(xmlDoc.getVariable("ordered", vars.get(i)));
		}
		
		return res;
	}
	
	/**
	 * Solved ids were resolved in "ordered" by addLine, so they are looked up there again.
	 */
	public LinkedList<xmlVariable> getSolvedVariables(){
		LinkedList<Integer> vars = getSolvedVariablesIds();
		LinkedList<xmlVariable> res= new LinkedList<xmlVariable>();
		for (int i=0;i<vars.size();i++){
			res.add(xmlDoc.getVariable("ordered", vars.get(i)));
		}
		return res;
	}
	
	
	public LinkedList<xmlVariable> getInvolvedAlgebraicVariables(){
		// Both algebraic ids and states recovered from derivatives were found in "ordered", so one
		// lookup set serves both.
		LinkedList<Integer> vars = getInvolvedAlgebraicVariablesIds();
		LinkedList<xmlVariable> res= new LinkedList<xmlVariable>();
		for (int i=0;i<vars.size();i++){
			res.add(xmlDoc.getVariable("ordered", vars.get(i)));
		}
		return res;
	}
	
	public LinkedList<xmlVariable> getInvolvedStateVariables(){
		LinkedList<Integer> vars = getInvolvedStateVariablesIds();
		LinkedList<xmlVariable> res= new LinkedList<xmlVariable>();
		for (int i=0;i<vars.size();i++){
			res.add(xmlDoc.getVariable("ordered", vars.get(i)));
		}
		return res;
	}
	
	public LinkedList<xmlVariable> getParameters(){
		LinkedList<Integer> pars = this.getParametersIds();
		LinkedList<xmlVariable> res= new LinkedList<xmlVariable>();
		for (int i=0;i<pars.size();i++){
			// Parameter ids came from the "known" set and must be resolved there.
			res.add(xmlDoc.getVariable("known", pars.get(i)));
		}
		return res;
	}
	
	public LinkedList<xmlVariable> getConstants(){
		LinkedList<Integer> pars = this.getConstantsIds();
		LinkedList<xmlVariable> res= new LinkedList<xmlVariable>();
		for (int i=0;i<pars.size();i++){
			res.add(xmlDoc.getVariable("known", pars.get(i)));
		}
		return res;
	}

	public xmlDocument getXmlDoc() {
		return xmlDoc;
	}

	/**
	 * Lists every line of the block, with each solved variable's id and stored name; state
	 * variables show their derivative name.
	 */
	public String toString(){
		String res = "Block found with id:"+Id;
		for(int i=0;i<bltBlockLines.size();i++){
			res = res + "\n\tBlt block "+Id+" contains equation: "+
							bltBlockLines.get(i).getEquationId()+
							" to solve variable: "+bltBlockLines.get(i).getVariable().getId() +
							" named: "+ bltBlockLines.get(i).getVariable().getName();
		}
		return res;
	}
}
