package converters.converterModelica.xml;

/**
 * Represent a couple (variable Id which is solved in the equation eqId)
 *
 */
public class xmlSolvedIn {
	/**
	 * xmlSolvedInList calls equals on these ids, so a null id makes its lookups throw.
	 */
	Integer varId;
	Integer eqId;
	
	public xmlSolvedIn(Integer v, Integer e){
		this.varId = v;
		this.eqId = e;
	}

	public Integer getVarId() {
		return varId;
	}

	public Integer getEqId() {
		return eqId;
	}
	
	
}
