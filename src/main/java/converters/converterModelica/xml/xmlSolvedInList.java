package converters.converterModelica.xml;

import java.util.LinkedList;

/**
 * represent a list of xmlSolvedIn objects
 * that is: (variable param varId is solved in the equation param eqID)
 *
 */
public class xmlSolvedInList {
	LinkedList<xmlSolvedIn> solvedInList = new LinkedList<xmlSolvedIn>();
	
	public xmlSolvedInList() {
		this.solvedInList = new LinkedList<xmlSolvedIn>();
	}
	
	/**
	 * The given list is stored, not copied, so add() also changes the caller's list.
	 */
	public xmlSolvedInList(LinkedList<xmlSolvedIn> solvedInList) {
		super();
		this.solvedInList = solvedInList;
	}
	
	public void add(xmlSolvedIn in){
		this.solvedInList.add(in);
	}
	
	/**
	 * Gets the id of the equation which solve a given xmlVariable
	 * @param variableId
	 * @return the id of the equation
	 */
	public Integer getEquationForSolvingVariable(Integer variableId){
		// Linear scan where the first match wins if a variable was added more than once. Returns
		// null when the variable is absent.
		for(int i=0;i<solvedInList.size();i++){
			if (solvedInList.get(i).getVarId().equals(variableId)){
				return solvedInList.get(i).getEqId();
			}
		}
		return null;
	}
	
	/**
	 * Same scan keyed on the equation id, returning the first match or null.
	 */
	public Integer getVariablesolveInEquation(Integer equationId){
		for(int i=0;i<solvedInList.size();i++){
			if (solvedInList.get(i).getEqId().equals(equationId)){
				return solvedInList.get(i).getVarId();
			}
		}
		return null;
	}
	
	
}
