/*
 * Builds blt block descriptions from blocks read out of XML and works out the values of the
 * model's parameters and constants through a solver. The constructor first checks the unknown
 * parameters. Then, for each XML block, it sorts the block's variables into states, algebraic
 * unknowns, inputs and outputs, and attaches evaluated parameters and constants, giving one
 * bltBlock per XML block in the same order. Evaluation is lazy: the first lookup that finds the
 * evaluated lists empty runs evaluateParametersAndConstants. That method builds one residual per
 * parameter or constant and solves them all in one linear system, with each unknown parameter tied
 * to its dummy value.
 */
package converters.converterModelica.math.blt;

import converters.converterModelica.math.VariableName;
import converters.converterModelica.math.baseVariable;
import converters.converterModelica.math.evaluatedConstant;
import converters.converterModelica.math.evaluatedParameter;
import converters.converterModelica.math.unknownParameter;
import converters.converterModelica.utilities.NodeFunctions;
import converters.converterModelica.utilities.SolverInterface;
import converters.converterModelica.xml.xmlBltBlock;
import converters.converterModelica.xml.xmlBltBlockLine;
import converters.converterModelica.xml.xmlDocument;
import converters.converterModelica.xml.xmlVariable;

import java.util.LinkedList;

public class bltMatrix  {

	/**
	 * XML blocks in model order; index i here matches index i of bltBlocks and of the list
	 * returned by getSolvedVars.
	 */
	LinkedList<xmlBltBlock> xmlBltBlocks;
	LinkedList<bltBlock> bltBlocks;
	xmlDocument xmlDoc;
	SolverInterface solver;
	/**
	 * Variables the XML document classes as known; evaluateParametersAndConstants scans them for
	 * parameters and constants that no block uses.
	 */
	LinkedList<xmlVariable> knownVariables;

	/**
	 * Filled only by evaluateParametersAndConstants or the setter; an empty or null list is what
	 * makes the lookup methods start the evaluation.
	 */
	LinkedList<evaluatedParameter> evaluatedParameters; 
	LinkedList<evaluatedConstant> evaluatedConstants;
	/**
	 * Parameters whose residuals use the dummy value instead of the bind expression.
	 */
	LinkedList<unknownParameter> unknownParameters; 
	
	/**
	 * The block list must be non-empty, since the XML document is taken from its first block. The
	 * program ends through System.exit on an invalid unknown parameter or on a solved variable
	 * that is neither algebraic nor a state.
	 */
	public bltMatrix(LinkedList<xmlBltBlock> xmlBltBlocks,LinkedList<unknownParameter> unknownParameters, SolverInterface solver)
	{
		// These first lists are replaced right away by the arguments and the document's known
		// variables; the evaluated lists stay empty, which leaves evaluation pending until the
		// first lookup.
		this.xmlBltBlocks = new LinkedList<xmlBltBlock>();
		knownVariables = new LinkedList<xmlVariable>();
		evaluatedParameters = new LinkedList<evaluatedParameter>();
		evaluatedConstants = new LinkedList<evaluatedConstant>();	
		this.unknownParameters = new LinkedList<unknownParameter>();
	
		this.xmlBltBlocks = xmlBltBlocks;
		xmlDoc = xmlBltBlocks.getFirst().getXmlDoc();
		knownVariables = xmlDoc.getVariables("known");
		this.solver = solver;
		this.unknownParameters = unknownParameters;
		//Check unknownParameters
		for(int i=0; i< unknownParameters.size(); i++)
		{
			
			// A dummy equal to the name would give the residual -(k) + k, which is zero for any k,
			// so k could not be solved from it.
			if(unknownParameters.get(i).getName().equals(unknownParameters.get(i).getDummyValue()))
			{
				System.out.println("\n\n*********************************************************************************\n"+
								   "|\n| ERROR:\n"+
								   "|\t The name of the parameter "+unknownParameters.get(i).getName()+" and its dummy value must be different."+
								   "\n|\t Please specify a different name, e.g. you could use "+unknownParameters.get(i).getName()+"_par"+
								   "\n|\t if not yet used by any other variable/parameter/constant."+			
								   "\n|\t Exiting........."+
								   "\n|\n*********************************************************************************");
				System.exit(0);
			}

			// A dummy that names a known variable would make the residual refer to that variable
			// rather than to a separate symbol.
			if(xmlDoc.getKnownVariableByName(unknownParameters.get(i).getDummyValue())!=null)
			{
				System.out.println("\n\n*********************************************************************************\n"+
								   "|\n| ERROR:\n"+
								   "|\t The dummy name of the parameter "+unknownParameters.get(i).getName()+" must be different from the name of other parameters."+
								   "\n|\t Please specify a different dummy name instead "+unknownParameters.get(i).getDummyValue()+			
								   "\n|\t Exiting........."+
								   "\n|\n*********************************************************************************");

				System.exit(0);
			}
		}

		bltBlocks = new LinkedList<bltBlock>();

		//For each bltBlock
		for(int i=0; i<xmlBltBlocks.size(); i++)
		{
			// Six role lists are built for this block; every add is guarded by an isContainedIn
			// check, so a variable appears at most once per list.
			xmlBltBlock bi = xmlBltBlocks.get(i);
			LinkedList<xmlVariable> solvedVars = bi.getSolvedVariables();
			LinkedList<xmlVariable> involvedAlgVars = bi.getInvolvedAlgebraicVariables();
			LinkedList<xmlVariable> involvedStVars = bi.getInvolvedStateVariables();
			LinkedList<xmlVariable> involvedInVars = bi.getInvolvedInputs();
			LinkedList<xmlVariable> parameters = bi.getParameters();
			LinkedList<xmlVariable> constants = bi.getConstants();
			LinkedList<String> res = bi.getResiduals();

				
			LinkedList<baseVariable> ssVars = new LinkedList<baseVariable>();
			LinkedList<baseVariable> alVars = new LinkedList<baseVariable>();
			LinkedList<baseVariable> inVars = new LinkedList<baseVariable>();
			LinkedList<baseVariable> outVars = new LinkedList<baseVariable>();
			LinkedList<evaluatedParameter> pars = new LinkedList<evaluatedParameter>();
			LinkedList<evaluatedConstant> consts = new LinkedList<evaluatedConstant>();

			//construct the inVars lists: involved algebraic and State variables and input Variables
			for(int j=0; j<involvedAlgVars.size(); j++)
			{
				xmlVariable tmp = involvedAlgVars.get(j);
				baseVariable bv;
				// An entry flagged as a state is recorded under the derivative name that
				// VariableName gives, so it stays distinct from the state itself.
				if(tmp.isState())
					bv = new baseVariable(tmp.getVariableId(),new VariableName(tmp.getVariableName()).getDerivativeStringOf());
				else
					bv = new baseVariable(tmp.getVariableId(),tmp.getVariableName());
				
				// Only variables not solved in this block become its inputs; the ones solved here
				// become outputs in the loop below.
				if(tmp.isContainedIn(solvedVars)==false&&bv.isContainedIn(inVars)==false)
					inVars.add(bv);
			
							
			}
	
			for(int j=0; j<involvedStVars.size(); j++)
			{
				xmlVariable tmp = involvedStVars.get(j);
				baseVariable bv = new baseVariable(tmp.getVariableId(),tmp.getVariableName());
				if(tmp.isContainedIn(solvedVars)==false&&bv.isContainedIn(inVars)==false)
					inVars.add(bv);
			
			}
			for(int j=0; j<involvedInVars.size(); j++)
			{
				xmlVariable tmp = involvedInVars.get(j);
				baseVariable bv = new baseVariable(tmp.getVariableId(),tmp.getVariableName());
				// Unlike the two loops above, an input solved in this block is still kept as an
				// input if it is a state.
				if((tmp.isContainedIn(solvedVars)==false||(tmp.isContainedIn(solvedVars)==true&&tmp.isState()==true))&&bv.isContainedIn(inVars)==false)
					inVars.add(bv);
			
			}

			
			
			// Solved algebraic variables become algebraic unknowns and outputs. A solved state adds
			// its name to ssVars and its derivative name to outVars. Any other kind ends the program.
			for(int j=0; j<solvedVars.size(); j++){
				xmlVariable tmp = solvedVars.get(j);		
				if(tmp.isAlgebraic())
				{
					baseVariable baseVar = new baseVariable(tmp.getVariableId(),tmp.getVariableName());
					if(!baseVar.isContainedIn(alVars))
						alVars.add(baseVar);
					if(!baseVar.isContainedIn(outVars))
						outVars.add(baseVar);
				}
				else if(tmp.isState())
				{
					baseVariable baseVar = new baseVariable(tmp.getVariableId(),tmp.getVariableName());
					if(!baseVar.isContainedIn(ssVars))
						ssVars.add(baseVar);
					baseVar = new baseVariable(tmp.getVariableId(),(new VariableName(tmp.getVariableName())).getDerivativeStringOf());
					if(!baseVar.isContainedIn(outVars))
						outVars.add(baseVar);
				}
				else
				{	
					System.out.println("Error: Unexpected type of variable.\nVariable "+tmp.getVariableName()+
									   " is not a continuous time "+"nor an algebraic variable"+
									   " but it is solved within blt block number "+i+
									   ".\nDiscrete time is not supported for LFT systems. "+
									   "Please check this variable.");
					System.exit(0) ;
				}

			}
			
			//constructs parameters and constants list
			for(int h=0; h<parameters.size(); h++)
			{
				xmlVariable tmpV = parameters.get(h);
				// The first call finds evaluatedParameters empty and runs the whole evaluation, so
				// later blocks reuse the stored values.
				evaluatedParameter bp = getEvaluatedParameterById(tmpV.getVariableId());
				if(!bp.isContainedInEvaluatedList(pars))
					pars.add(bp);
			}
			
			for(int h=0; h<constants.size(); h++)
			{
				xmlVariable tmpV = constants.get(h);
				// As for parameters, the first lookup may start the evaluation if no parameter
				// lookup has filled the constants already.
				evaluatedConstant bc = getEvaluatedConstantById(tmpV.getVariableId());
				if(!bc.isContainedInEvaluatedList(consts))
					consts.add(bc);
			}
			
			
			// The block keeps the residual strings as the XML block gives them, together with the
			// role lists built above.
			bltBlock block = new bltBlock(res,ssVars, alVars, inVars, outVars, pars, consts);
			this.addBltBlock(block);

		}

	}

	/**
	 * A parameter or constant k with bind expression e becomes the residual -(k) + e. For example,
	 * k bound to 2*m gives -(k) + 2*m, which is zero when k = 2*m. All residuals go to the solver
	 * in one call, with every name being solved listed as an unknown and every symbol found in the
	 * residuals passed along.
	 */
	public void evaluateParametersAndConstants()
	{
		LinkedList<xmlVariable> pars = new LinkedList<xmlVariable>();	
		LinkedList<xmlVariable> consts = new LinkedList<xmlVariable>();	
		LinkedList<xmlVariable> others = new LinkedList<xmlVariable>();
		
		LinkedList<String> parsResiduals = new LinkedList<String>();
		LinkedList<String> constsResiduals = new LinkedList<String>();
		LinkedList<String> othersResiduals = new LinkedList<String>();
		// Names to solve for, kept in the same order as the residuals: block parameters, then
		// block constants, then the others.
		LinkedList<String> varToSolve = new LinkedList<String>();
		LinkedList<String> allSymbolicVariablesList = new LinkedList<String>();
		
		for(int i=0; i<xmlBltBlocks.size(); i++)
		{	
			LinkedList<xmlVariable>  xpl = xmlBltBlocks.get(i).getParameters();
			for(int j=0;j<xpl.size();j++)
			{
				xmlVariable xp = xpl.get(j);
				// A parameter shared by several blocks gets only one residual.
				if(!xp.isContainedIn(pars))
				{
					pars.add(xp);
					String res="";
					// For an unknown parameter the dummy value replaces the bind expression, so
					// the parameter is solved equal to that dummy.
					if(!isUnknownParameter(xp.getVariableName()))
						res = "-("+xp.getVariableName()+") + " + xp.getVariableBindValueExpression();
					else
						res = "-("+xp.getVariableName()+") + " + getUnknownParameterByName(xp.getVariableName()).getDummyValue();

					parsResiduals.add(res);
					varToSolve.add(xp.getVariableName());

					// Every symbol in the residual, k itself included, is collected once for the
					// solver.
					LinkedList<String> res_vars = NodeFunctions.getVariablesContainedIn(res);
										
					for(int u=0;u<res_vars.size();u++)
						if(!allSymbolicVariablesList.contains(res_vars.get(u)))
							allSymbolicVariablesList.add(res_vars.get(u));	
				}
			}

			LinkedList<xmlVariable>  xcl = xmlBltBlocks.get(i).getConstants();
			for(int j=0;j<xcl.size();j++)
			{
				xmlVariable xc = xcl.get(j);
				if(!xc.isContainedIn(consts))
				{
					consts.add(xc);
					String res="";
					if(!isUnknownParameter(xc.getVariableName()))
						res = "-("+xc.getVariableName()+") + "+xc.getVariableBindValueExpression();
					else
						res = "-("+xc.getVariableName()+") + "+getUnknownParameterByName(xc.getVariableName()).getDummyValue();

					constsResiduals.add(res);
					varToSolve.add(xc.getVariableName());

					LinkedList<String> res_vars = NodeFunctions.getVariablesContainedIn(res);
	
					for(int u=0;u<res_vars.size();u++)
						if(!allSymbolicVariablesList.contains(res_vars.get(u)))
							allSymbolicVariablesList.add(res_vars.get(u));
				}

			}
			
		}
		// Known parameters and constants used by no block join the same system; they are solved
		// but no evaluated object is stored for them.
		for(int i=0; i<knownVariables.size();i++)
		{
			xmlVariable x = knownVariables.get(i);

			if(!x.isContainedIn(pars) && !x.isContainedIn(consts))
				if(x.isParameter() || x.isConstant())
				{
					others.add(x);
					String res = "";
					if(!isUnknownParameter(x.getVariableName()))
						res = "-("+x.getVariableName()+") + "+x.getVariableBindValueExpression();
					else
						res = "-("+x.getVariableName()+") + "+getUnknownParameterByName(x.getVariableName()).getDummyValue();

					
					othersResiduals.add(res);
					varToSolve.add(x.getVariableName());

					LinkedList<String> res_vars = NodeFunctions.getVariablesContainedIn(res);
	
					for(int u=0;u<res_vars.size();u++)
						if(!allSymbolicVariablesList.contains(res_vars.get(u)))
							allSymbolicVariablesList.add(res_vars.get(u));

				}
		}


		// residuals is the same list object as parsResiduals, so the appends extend it in place;
		// the order pars, consts, others must match varToSolve.
		LinkedList<String> residuals = parsResiduals;
		residuals.addAll(constsResiduals);
		residuals.addAll(othersResiduals);

		// Results are read by position: entry i for the i-th parameter and entry pars.size()+i for
		// the i-th constant.
		LinkedList<String> results = getSolver().solveLinearSystem(allSymbolicVariablesList, residuals, varToSolve);
		
		for(int i=0;i<pars.size();i++)
		{	
			xmlVariable xp = pars.get(i);
			// The bind expression, nominal, max and min are kept next to the solved value.
			evaluatedParameter ep = new evaluatedParameter(xp.getVariableId(),xp.getVariableName(),xp.getVariableNominal(),xp.getVariableMaxValue(),xp.getVariableMinValue(),xp.getVariableBindValueExpression(),results.get(i));
			evaluatedParameters.add(ep);
		}

		for(int i=0;i<consts.size();i++)
		{	
			xmlVariable xc = consts.get(i);
			evaluatedConstant ec = new evaluatedConstant(xc.getVariableId(),xc.getVariableName(),xc.getVariableBindValueExpression(),results.get(i+pars.size()));
			evaluatedConstants.add(ec);

		}
		
	}

	/**
	 * Evaluates only when the list is null, so a list set to null through setEvaluatedParameters
	 * is rebuilt on the next call.
	 */
	public LinkedList<evaluatedParameter> getEvaluatedParameters()
	{
		if(this.evaluatedParameters==null)
			evaluateParametersAndConstants();

		return evaluatedParameters;
	
	}
	
	public LinkedList<evaluatedConstant> getEvaluatedConstants()
	{
		if(this.evaluatedConstants==null)
			evaluateParametersAndConstants();

		return evaluatedConstants;
	
	}
	
	public xmlDocument getXmlDocument()
	{
		return xmlDoc;
	}

	/**
	 * Runs the evaluation when the list is null or empty, then searches by id; returns null if no
	 * parameter has that id.
	 */
	public evaluatedParameter getEvaluatedParameterById(Integer id)
	{
		if(this.evaluatedParameters==null || this.evaluatedParameters.size()==0)
			evaluateParametersAndConstants();

		for(int i=0; i<this.evaluatedParameters.size(); i++)
			if(evaluatedParameters.get(i).getId().equals(id))
				return evaluatedParameters.get(i);
		return null;
	}	
	
	/**
	 * Same as the lookup by id, but compares names.
	 */
	public evaluatedParameter getEvaluatedParameterByName(String name)
	{
		if(this.evaluatedParameters==null || this.evaluatedParameters.size()==0)
			evaluateParametersAndConstants();

		for(int i=0; i<this.evaluatedParameters.size(); i++)
			if(evaluatedParameters.get(i).getName().equals(name))
				return evaluatedParameters.get(i);
		return null;
	}	
	
	/**
	 * Same pattern for constants; returns null if no constant has that id.
	 */
	public evaluatedConstant getEvaluatedConstantById(Integer id)
	{
		if(this.evaluatedConstants==null|| this.evaluatedConstants.size()==0)
			evaluateParametersAndConstants();

		for(int i=0; i<this.evaluatedConstants.size(); i++)
			if(evaluatedConstants.get(i).getId().equals(id))
				return evaluatedConstants.get(i);
		return null;
	}	
	



	/**
	 * Appends in call order, which the constructor keeps equal to the XML block order.
	 */
	public void addBltBlock(bltBlock blt)
	{
		if(bltBlocks==null)
			bltBlocks = new LinkedList<bltBlock>();
		bltBlocks.add(blt);
	}

	public LinkedList<bltBlock> getBltBlockList()
	{
		return bltBlocks;
	}


	public SolverInterface getSolver()
	{
		return solver;
	}

	/**
	 * For each XML block in order, gives the variables of its block lines as id and name pairs;
	 * index i matches bltBlocks index i.
	 */
	public LinkedList<LinkedList<baseVariable>> getSolvedVars()
	{
		LinkedList<LinkedList<baseVariable>> res = new LinkedList<LinkedList<baseVariable>>();
		for(int i=0; i<xmlBltBlocks.size(); i++)
		{
			LinkedList<baseVariable> line = new LinkedList<baseVariable>();
			xmlBltBlock bi = xmlBltBlocks.get(i);
			LinkedList<xmlBltBlockLine> BBLines = bi.getXmlBlockLines();
			for(int j=0; j<BBLines.size(); j++)
			{
				baseVariable b = new baseVariable(BBLines.get(j).getVariable().getId(), BBLines.get(j).getVariable().getName());
				line.add(b);
			}
			res.add(line);
		}

		return res;
	}

	public LinkedList<xmlBltBlock> getXmlBltBlocks()
	{
		return xmlBltBlocks;
	}

	/**
	 * Uses a non-short-circuit OR over all entries; gives false for an empty list.
	 */
	public Boolean isUnknownParameter(String parameter)
	{
		Boolean res = false;
		for(int i=0; i<unknownParameters.size(); i++)
			res = res | unknownParameters.get(i).getName().equals(parameter);

		return res;
	}


	/**
	 * Returns the first parameter with that name, or null if none matches.
	 */
	public unknownParameter getUnknownParameterByName(String parameter)
	{
		for(int i=0; i<unknownParameters.size(); i++)
		{	
			if(unknownParameters.get(i).getName().equals(parameter))
				return unknownParameters.get(i);
		}
		return null;
	}

	public LinkedList<unknownParameter> getUnknownParameters()
	{
		return unknownParameters;
	}


	/**
	 * Names come in the order the XML document lists its continuous outputs.
	 */
	public LinkedList<String> getOutputsNames()
	{
		LinkedList<xmlVariable> outs = xmlDoc.getContinuousOutputVariables();
		LinkedList<String> res = new LinkedList<String>();

		for(int i=0; i<outs.size(); i++)
			res.add(outs.get(i).getVariableName());
	
		return res;

	}

	public LinkedList<String> getInputsNames()
	{
		LinkedList<xmlVariable> ins = xmlDoc.getContinuousInputVariables();
		LinkedList<String> res = new LinkedList<String>();

		for(int i=0; i<ins.size(); i++)
			res.add(ins.get(i).getVariableName());
	
		return res;

	}
	
	public LinkedList<String> getStatesNames()
	{
		LinkedList<xmlVariable> states = xmlDoc.getContinuousStateVariables();
		LinkedList<String> res = new LinkedList<String>();

		for(int i=0; i<states.size(); i++)
			res.add(states.get(i).getVariableName());
	
		return res;

	}


	/**
	 * A list set here skips the dummy-value checks the constructor makes.
	 */
	public void setUnknownParameters(LinkedList<unknownParameter> unknownParameterList)
	{	
		this.unknownParameters = unknownParameterList;
	}


	/**
	 * A non-empty list set here makes the lookups skip evaluation and return these values.
	 */
	public void setEvaluatedParameters(LinkedList<evaluatedParameter> evaluatedParameters)
	{
		this.evaluatedParameters = evaluatedParameters;
	}

	public void setEvaluatedConstants(LinkedList<evaluatedConstant> evaluatedConstants)
	{
		this.evaluatedConstants = evaluatedConstants;
	}
	
}
