package converters.converterModelica.backends.lft;

import converters.converterModelica.math.BaseSystem;
import converters.converterModelica.math.Matrix;
import converters.converterModelica.math.VariableName;
import converters.converterModelica.math.baseVariable;
import converters.converterModelica.math.blt.bltBlock;
import converters.converterModelica.math.blt.bltMatrix;
import converters.converterModelica.math.evaluatedConstant;
import converters.converterModelica.math.evaluatedParameter;
import converters.converterModelica.math.unknownParameter;
import converters.converterModelica.utilities.NodeFunctions;
import converters.converterModelica.utilities.SolverInterface;
import converters.converterModelica.xml.xmlDocument;
import converters.converterModelica.xml.xmlVariable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Holds one LFT block per BLT block, in BLT order, and writes the MATLAB files that chain those
 * blocks into one LFT model.
 */
public class lftSystem {

//  Properties
	/**
	 * The lft blocks of the system.
	 */
	LinkedList <BaseSystem> lftBlocks;
	
	/**
	 * The bltMatrix the system was built from.
	 */
	protected bltMatrix bltM;
	
	/**
	 * List of evaluatedParameters after removed from the connected block system the unknown parameters.
	 */
	protected LinkedList <evaluatedParameter> evaluatedParameters_withoutUnknown;
	
	/**
	 * List of evaluatedConstants after removed from the connected block system the unknown parameters.
	 */
	protected LinkedList <evaluatedConstant> evaluatedConstants_withoutUnknown;

	
//	Constructors
	public lftSystem (){
		this.lftBlocks = new LinkedList< BaseSystem>(); 
	}
	
	/**
	 * Constructor from a bltMatrix.
	 */
	public lftSystem ( bltMatrix bltM){
		/*
		   Every solved var corresponds to a block.
		   Every block is transformed accordingly to its
		   content. Both the linear and the non-linear
		   case is considered.
		 */
		this.bltM = bltM;

		// Get the blocks and the solved variables.
		 LinkedList<bltBlock> blts = bltM.getBltBlockList();
		 // solvedVars is indexed in parallel with blts, so entry i holds the variables solved by
		 // block i.
		 LinkedList<LinkedList<baseVariable>> solvedVars = bltM.getSolvedVars();

		// Transform every block.
		 for (int i=0; i<blts.size();i++){
			 bltBlock bi = blts.get(i);
			 if (bi.isLinear(bltM.getSolver())){
				 BaseSystem d = bi.getLinearLftBlock(solvedVars.get(i), bltM.getSolver() );
				 appendLftBlock(d);
			 } else{				 
				 // The block index i becomes the id of the non-linear block, and that id later
				 // names its MATLAB function file.
				 BaseSystem d = bi.getNonLinearLftBlock(solvedVars.get(i), Integer.toString(i), bltM.getSolver());
				 appendLftBlock(d);
			 }
		 }
		}
	
//	Methods
	
	/**
	 * Appends a lft block to the current system.
	 */
	public void appendLftBlock(BaseSystem lftB){
		// This constructor never assigns lftBlocks, so the first append has to create the list.
		if (this.lftBlocks!=null)
			this.lftBlocks.add(lftB);
		else{
			this.lftBlocks= new LinkedList < BaseSystem >();
			this.lftBlocks.add(lftB);
		}
	}
	
	/**
	* Gets the lftBlocks property.
	*/
	public LinkedList<BaseSystem> getLftBlocks() {
		// A fresh empty list is returned when none exists yet, and it is not stored, so adding to
		// it does not change the system.
		if (this.lftBlocks!=null)
			return this.lftBlocks;
		else
			return  new LinkedList<BaseSystem>();
		}
	
	/**
	* Gets a list of strings representing the names of the state and input variable of the system.
	* The names are ready to be used inside an LFT-Matlab like file for the simulation of the system.
	*/
	public LinkedList<String> getStatesAndInputs(){
		LinkedList<String> res= new LinkedList<String>();
		// The names come from the XML document of the first BLT block; getFirst throws if the
		// matrix has no XML BLT blocks.
		xmlDocument x = bltM.getXmlBltBlocks().getFirst().getXmlDoc();

		LinkedList <xmlVariable> ins= x.getContinuousInputVariables();
		LinkedList <xmlVariable>  sss = x.getContinuousStateVariables();

		// States come first, then inputs. The selection matrix columns and the output indices in
		// the generated file rely on this order.
		for (int i=0;i<sss.size();i++)
			res.add(sss.get(i).getVariableName());
		for (int i=0;i<ins.size();i++)
			res.add(ins.get(i).getVariableName());

		return res;
	}
	
	/**
	 * Returns the list of the Selection Matrices to be used to build the LFT representation 
	 * of the original model.
	 */
	public LinkedList<Matrix> calculateSelectionMatricesList(){
		// This list grows as each block is processed, so block h sees the states, the inputs and
		// the outputs of all earlier blocks.
		LinkedList<String> inputsToBlock= getStatesAndInputs();
		LinkedList<Matrix> res= new LinkedList<Matrix>();

		for (int h=0;h<lftBlocks.size();h++){
			// Each block gets one row per block input and one column per signal known so far. For
			// example, 2 states, 1 input and a first block with 3 outputs give the second block 6
			// columns.
			Matrix m = new Matrix(lftBlocks.get(h).getInputsNames().size(),inputsToBlock.size());

			// Set the 1 and 0 of the Selection Matrix
			for (int i=0;i<lftBlocks.get(h).getInputsNames().size();i++){
				for (int j=0;j<inputsToBlock.size();j++){
					// Matrix indices are 1-based, which is why i+1 and j+1 are used.
					if ((inputsToBlock.get(j).equals(lftBlocks.get(h).getInputsNames().get(i))))
						m.setElement(i+1,j+1, "1");
					else
						m.setElement(i+1,j+1, "0");
				}
			}
			res.add(m);
			// Add the outputs od the new block if they are not present.
			for (int w=0;w<lftBlocks.get(h).getOutputsNames().size();w++){
				// The column order built here must match getAllLftOutputs, because output indices
				// in the MATLAB file are looked up there.
				if (!inputsToBlock.contains(lftBlocks.get(h).getOutputsNames().get(w))){
					inputsToBlock.addAll((lftBlocks.get(h).getOutputsNames()));
				}
			}
		}

		return res;
	}
	
	/**
	 * Retuns a list of strings containing all the output ordered. Mainly for debug or to use the print
	 * dumpa data.
	 */
	public LinkedList<String> getAllLftOutputs(){
		// The order is states and inputs, then each block's outputs in block order. This matches
		// the rows of the LFT built by the generated loop.
		LinkedList<String> res= new LinkedList<String>();

		LinkedList<String> statesAndInputs = getStatesAndInputs();
		for (int i=0;i<statesAndInputs.size();i++)
			res.add(statesAndInputs.get(i));

		for (int h=0;h<lftBlocks.size();h++){
			for (int i=0;i<lftBlocks.get(h).getOutputsNames().size();i++){
				res.add(lftBlocks.get(h).getOutputsNames().get(i));
			}
		}
		return res;
	}

	public String toString(){
		String res="";
		for (int i=0;i<lftBlocks.size();i++){
			res+="\n\nSystem corresponding to block "+(i+1)+":\n";
			res+=lftBlocks.get(i).toString()+"\n";
		}
		// Print the Selection matrices
		LinkedList<Matrix> mL = calculateSelectionMatricesList();
		for (int i=0;i<mL.size();i++){
			res+="\nMatrix "+(i+1);
			res+="\n"+mL.get(i).toMatlabString();
		}		
		
		return res;
	}
	
	/**
	 * Returns null when there are no unknown parameters. It also re-evaluates the parameters in
	 * bltM and fills the *_withoutUnknown lists, which the Psi function files read later.
	 */
	public String toMatlabfileString(SolverInterface si){
		String res= "% File automatically generated. Don't edit.\n\nclear all\nclc";

		// Add the unknown parameters vector of dummy initial values. lfrs should be used.
		LinkedList<unknownParameter> ups=  bltM.getUnknownParameters(); 
		// lfrs declares one symbol per unknown parameter, followed by the vector of minimum values
		// and the vector of maximum values, all in the same order.
		if (ups.size()>0){
			res+="\nlfrs ";
			for (int i=0; i<bltM.getUnknownParameters().size();i++)
				res+=si.replaceDots(ups.get(i).getDummyValue())+" ";
			res+="[";
			for (int i=0; i<bltM.getUnknownParameters().size();i++){
				res+=ups.get(i).getMinValue();
				if (i!= bltM.getUnknownParameters().size()-1)
					res+=" ";	// If it's not the last iteration.
			}
			res+="] ";

			res+="[";
			for (int i=0; i<bltM.getUnknownParameters().size();i++){
				res+=ups.get(i).getMaxValue();
				if (i!= bltM.getUnknownParameters().size()-1)
					res+=" ";	// If it's not the last iteration.
			}
			res+="] ";

			res+="\n";

	// Add the non linear blocks
			// PSI variables check for parameters check.
			String psi_ForParsInLinearLFT_check="";
			// Marks where the Psi text starts, so that text can be cut out after the closing brace
			// and searched for unknown parameter names.
			Integer res_tmp_len= res.length();	

			res+="\nPsi = {";
			String endCommentsForNonLinearLft="";
			Boolean unknownParInNonLinearBlock= false;
			for (int i=0;i<lftBlocks.size();i++){

				res+="\n\tlfr(";
				// An empty printMatrices result is the only test for a non-linear block, and the
				// casts below depend on it.
				if (lftBlocks.get(i).printMatrices().equals("")){
					// Is a non linear block

					res+="\'"+((lftNonLinearBlock)lftBlocks.get(i)).getId()+"\', \'nlmfr\', ["+lftBlocks.get(i).getOutputsNames().size()+", "+lftBlocks.get(i).getInputsNames().size()+"])";
					endCommentsForNonLinearLft+="\n% Non linear lft named: '"+((lftNonLinearBlock)lftBlocks.get(i)).getId()+"'\n";

					// Add the residuals to the end of the file as comments for later implementation by the user.

					LinkedList<String> lftResiduals= ((lftNonLinearBlock)lftBlocks.get(i)).getResiduals();
					for (int h=0;h<lftResiduals.size();h++){
							endCommentsForNonLinearLft+="% "+lftResiduals.get(h)+"\n";
							// The scan stops adding work once one residual is found to use an
							// unknown parameter.
							if (unknownParInNonLinearBlock==false){ // not yet found
								// Check if at least one unknown parameter is used in the equation.
								LinkedList<String> tmp_res_vars= NodeFunctions.getVariablesContainedIn(lftResiduals.get(h));
								for (int w=0; w<ups.size(); w++){
									unknownParInNonLinearBlock|= tmp_res_vars.contains(ups.get(w).getName());
								}
							}
					}
				}
				else{
					// Linear block.
					res+=si.replaceDots(((lftLinearBlock)lftBlocks.get(i)).getDMatrix().toMatlabString())+")";
				}
			}
			if (endCommentsForNonLinearLft==""){
				endCommentsForNonLinearLft= "\n\n%  All the lfts are linear.";
			}


			res+="\n\t};\n";
			
			// This must be taken before the selection matrices are appended, so it holds only the
			// Psi cell text.
			psi_ForParsInLinearLFT_check= res.substring(res_tmp_len);		

	// Add the selection matrices
			res+="\nS = {";
			LinkedList<Matrix> mL = calculateSelectionMatricesList();
			for (int i=0;i<mL.size();i++){ 
				res+="\n\t"+mL.get(i).toMatlabString(); 
			}		
			res+="\n\t};";
	
	// Compose the total system adding blocks and matrices
			
			LinkedList <String> outs = bltM.getOutputsNames();
			LinkedList <String> ins= bltM.getInputsNames();
			LinkedList <String> states= bltM.getStatesNames();

			
			res+="\n\n% The first LFT is just a linear relation such as:";
			res+="\n% inputs of the system (state variables and inputs) == outputs.";
			// The starting LFT passes through the states and inputs unchanged. Its size must equal
			// the first column count of the selection matrices.
			res+="\nLFT = lfr(eye("+(ins.size()+ states.size())+"));";
			
			res+="\n\n% Construction of the LFT X_1->X_j+1";
			// Each step keeps the current signals and stacks the outputs of Psi{j} below them.
			// This is why block outputs are appended in block order.
			res+="\nfor j = 1:max(size(Psi))";
			res+="\n\tLFT = [lfr(eye(size(S{j},2))); normalizelfr(Psi{j}*S{j})]*LFT;";
			res+="\nend";


			
	// Reorder the outputs and select only the desired ones.
			res+="\n\n% Selection of the desired outputs (first the derivative of the states and then the outputs)";
			res+="\nLFT = LFT([";
			LinkedList <String> allOuts= getAllLftOutputs();

			for (int i=0;i<states.size();i++){
				// The +1 converts the Java 0-based index into a MATLAB 1-based row index.
				Integer index= allOuts.indexOf(new VariableName(states.get(i)).getDerivativeStringOf())+1;
				res+=index.toString()+" ";
			}
					
			for (int i=0;i<outs.size();i++){
				Integer index= allOuts.indexOf(outs.get(i))+1;			
					res+=index.toString();
					if (i!=outs.size()-1)
						res+=" ";			
			}	
	
			res+="],:);\n";
	// Setup the simulation LFT		

			res+="\n% Creation of the LFT for simulation\n";
			
			// The symbol names listed here must be in the same order as the normalized values that
			// follow.
			res+="LFT_sim = uplft(LFT, {";
			for (int i=0; i<ups.size(); i++){
				// Check for instances of der(...) in front of the Psi parameter name.
				String name = si.replaceDots(ups.get(i).getDummyValue());
				name= NodeFunctions.replaceDerWithSymbols(name, "der(", ")", "_", "_");

				if (i!=ups.size()-1){
					res+=name+", ";
				} else {
					res+=name+"}, {";
				}
			}

			// Temporal switch to dump the values of the parameters using the evaluatedParameters without the removed unknown parameters.
			LinkedList<unknownParameter> tmp_unknwnList= bltM.getUnknownParameters();
			// Unknown parameters are cleared so that evaluation gives them plain numeric values.
			// The list is restored afterwards, but the evaluated lists keep these new values.
			bltM.setUnknownParameters(new LinkedList<unknownParameter>());

			// Clear the already computed evaluated parameters and constant lists.
			bltM.setEvaluatedParameters(new LinkedList<evaluatedParameter>());
			bltM.setEvaluatedConstants(new LinkedList<evaluatedConstant>());

			// Evaluate parameters in the bltBlocks without the unknown parameter/s.
			bltM.evaluateParametersAndConstants();
			this.evaluatedParameters_withoutUnknown=  bltM.getEvaluatedParameters();
			this.evaluatedConstants_withoutUnknown=  bltM.getEvaluatedConstants();

			// Print the values to make it consistent for the simulation.
			for (int i=0; i<ups.size(); i++){
				String name=ups.get(i).getName();
				String value="";
				String minValue="";
				String maxValue="";
				// A name the model cannot evaluate stops the whole program through System.exit, with
				// a failure status.
				if (bltM.getEvaluatedParameterByName(name)!=null){
					value= bltM.getEvaluatedParameterByName(name).getEvaluatedValue();
					maxValue= ups.get(i).getMaxValue();
					minValue= ups.get(i).getMinValue();
				} else {
					System.out.println("Parameter "+ name+" does not belong to this model. Please don't use it as unknown parameter.");
					System.exit(1);
					}
				// This maps the range [min, max] onto [-1, 1]. For example, min 0, max 10 and
				// value 5 give 0, and value 10 gives 1.
				if (i!=ups.size()-1){
					res+="2*("+value+"-"+minValue+")/("+maxValue+"-"+minValue+")-1, ";
				} else
					res+="2*("+value+"-"+minValue+")/("+maxValue+"-"+minValue+")-1});\n";
			}

			// Undo the work done to clean the unknown parameter list in the system.
			bltM.setUnknownParameters(tmp_unknwnList);


	// Add a delta blocks reductions if possible. 
			res+="\n% Delta block order reduction";
			
			// Dots are restored so the Psi text can be compared with the dummy names. If no dummy
			// name appears there, no unknown parameter is in a linear block, and minlfr is written
			// only as a comment.
			if (unknownParametersOnlyInNonLinearBlocks(si.restoreDots(psi_ForParsInLinearLFT_check))){
				res+="\n%LFT = minlfr(LFT)    ---  Warning  ---";
				res+="\n% The lft minimization can not be performend because all the unknown parameters are within non-linear blocks.";
				res+="\n% This means that the lfr structure apparently doesn't have any unknown parameter.\n";
			} else{
				if (unknownParInNonLinearBlock){
					res+="\nLFT = minlfr(LFT)   % ---  Warning  ---";
					res+="\n% The lft minimization is performend even if at least one of the unknown parameters is within non-linear blocks.";
					res+="\n% This means that the lfr structure is missing all the dependencies of that unknown parameter/s, since the\n";
					res+="\n% non linearities can not be directly represented using the LFT formalism. They non-linear relationships are\n";
					res+="\n% present as simple text.\n";
				} else{
					res+="\nLFT = minlfr(LFT)\n";
				}
			}

	// Add the state space representation.	
			res+="\nLFT = abcd2lfr(LFT,"+states.size()+");\n";
			res+="% ";
			if (states.size()>1){
				res+="The "+states.size()+" states are:\n";
			} else{
				res+="The state is:\n";
			}
			for (int i=0; i<states.size(); i++){
				res+="% "+i+" = "+states.get(i)+"\n"; 
			}	
			
	// Add the messages if some non linear block is present.
			res+=endCommentsForNonLinearLft;		
			
			
	}	// End checking for unknown parameters.
	else{
		System.out.println("No unknown parameters are present. Please add at least one unknown parameter.");
		return null;
	}

		return res;
	}
	
	/**
	 * Returns true when none of the dummy names appears in Psi, including when the list is empty.
	 * The loop stops at the first match.
	 */
	public Boolean unknownParametersOnlyInNonLinearBlocks(String Psi){
		Boolean res= true;

		for (int i=0;i<bltM.getUnknownParameters().size()&&res;i++){		
				res&=!Psi.contains(bltM.getUnknownParameters().get(i).getDummyValue());
		}		
		return res;
	}
	
	public Boolean dumpMatlabFiles(String path, SolverInterface si){
		try{
			String fname = si.replaceDots(bltM.getXmlDocument().getFileName());
			// This must run before the Psi function files are written, because it fills the
			// parameter lists those files use. Without unknown parameters there is nothing to write.
			String lftString = this.toMatlabfileString(si);
			if (lftString == null)
				return false;

			// Dump the lft representation of the model
			// Remove the file if already present
			File file = new File(path+System.getProperty("file.separator")+fname+"_LFT.m");
			if (file.exists())
				file.delete();
			file=null;
			// Create new
			FileWriter out = new FileWriter(path+System.getProperty("file.separator")+fname+"_LFT.m");

			out.write("% This file was automatically generated to obtain the LFT representation of");
			out.write("\n");
			out.write("% the "+bltM.getXmlDocument().getFileName()+" model.");
			out.write("\n");

			out.write(lftString);
			out.write("\n");
			if(out!=null)
				out.close();
		}catch(IOException ioE){
			ioE.printStackTrace();
			return false;
		}
		// Each call below returns false when its file could not be written.
		Boolean res= true;
		
		res&=dumpMatlabPsiFunctionFiles(path,si);
		res&=dumpMatlabDerivativeComputationFunction(path,si);
		res&=dumpMatlabSimulationFile(path, si);
		
		return res;
	}
	

	public Boolean dumpMatlabDerivativeComputationFunction(String path, SolverInterface si){
		try{
			String fname = si.replaceDots(bltM.getXmlDocument().getFileName());

			// Dump the contents of the function
			File file = new File(path+System.getProperty("file.separator")+fname+"_LFT_f_states.m");
			if (file.exists())
				file.delete();
			file=null;
			// Create new
			FileWriter out = new FileWriter(path+System.getProperty("file.separator")+fname+"_LFT_f_states.m");
			
			out.write("% This file was automatically genereated to calculate the derivative of ");
			out.write("\n");
			out.write("% the "+bltM.getXmlDocument().getFileName()+" model, starting from the LFT representation.");
			out.write("\n");
			out.write("% The function below needs as inputs the values of state and input variables ");
			out.write("\n");
			out.write("% and calculates the values of the derivative of the states.\n");
			out.write("\n");
							
			out.write("function x_dot = "+fname+"_LFT_f_states (t, x, w_old, LFT_sim)");
			out.write("\n");			
			out.write("  w=[];");
			out.write("\n");
		
			out.write("  row=1;");
			out.write("\n");
			out.write("  col=1;");
			out.write("\n");
			
			out.write("  % Additional variable to know if the non-linear block of equations has been solved (1) or not (0).");
			out.write("\n");
			out.write("  explicit=[");			
			// Gives one entry per non-linear block, in block order, while linear blocks add
			// nothing. 1 means the block has solved equations.
			for (int i=0;i<lftBlocks.size();i++){
					if (lftBlocks.get(i).printMatrices().equals("")){
						if (((lftNonLinearBlock)lftBlocks.get(i)).getSolvedEquations()!= null &&
								((lftNonLinearBlock)lftBlocks.get(i)).getSolvedEquations().size()>0){
							out.write("1 ");
						}else{
							out.write("0 ");
						}
					}
			}
			out.write("];\n");											
		
			out.write("  % You can specify your input function at your own plaesure, for example specifying a function as above.");
			out.write("\n");
			out.write("  % u = "+fname+"_LFT_input(t);");
			out.write("\n");
			out.write("  if t<1");
			out.write("\n");
			out.write("    u=0;");
			out.write("\n");
			out.write("  else");
			out.write("\n");
			out.write("    u=1;");
			out.write("\n");
			out.write("  end;");
			out.write("\n");
					
			out.write("  xi = LFT_sim.b * [x; u];");
			out.write("\n");
			out.write("  for i=1:size(LFT_sim.blk.names,1)");
			out.write("\n");
			out.write("    n_in  = LFT_sim.blk.desc(2,i); % # columns of i-th block");
			out.write("\n");
			out.write("    n_out = LFT_sim.blk.desc(1,i); % # rows of i-th block");
			out.write("\n");			
			out.write("    in  = xi(col:col+n_in-1);");
			out.write("\n");
			out.write("    % It's supposed that the nonlinear function to solve has the same");
			out.write("\n");			
			out.write("    % name of the uncertain block name.");
			out.write("\n");				
			out.write("    if explicit(i)==1");
			out.write("\n");			
			out.write("      out = eval(char(strcat('"+fname+"', '_LFT_', LFT_sim.blk.names(i),'(in)'))); ");
			out.write("\n");						
			out.write("    else");
			out.write("\n");
			out.write("      out = fsolve(eval(char(strcat('@','"+fname+"', '_LFT_', LFT_sim.blk.names(i)))),w_old(row:row+n_out-1),optimSet('Display','off'),in);");
			out.write("\n");
			out.write("    end");
			out.write("\n");
			out.write("    w(row:row+n_out-1) = out;");
			out.write("\n");
			out.write("    row = row + n_out;");
			out.write("\n");
			out.write("    col = col + n_in;");
			out.write("\n");
			out.write("  end");
			out.write("\n");
			out.write("  n = size(x,1);");
			out.write("\n");
			
			out.write("  if size(w,1)==0  %This means that the system is linear.");
			out.write("\n");			
			out.write("    x_dot = LFT_sim.d(1:n,:)*[x;u];");
			out.write("\n");
			out.write("  else");
			out.write("\n");
			out.write("    x_dot = LFT_sim.c(1:n,:)*w' + LFT_sim.d(1:n,:)*[x;u];");
			out.write("\n");
			out.write("  end");
			out.write("\n");



			
			if(out!=null)
				out.close();

		}catch(IOException ioE){
			ioE.printStackTrace();
			return false;
		}


		return true;	
	}

	/**
	 * Writes a script that runs the main LFT file and then integrates the derivative function with
	 * ode45.
	 */
	public Boolean dumpMatlabSimulationFile(String path, SolverInterface si){
		try{
			String fname = si.replaceDots(bltM.getXmlDocument().getFileName());

			// Dump the contents of the function	
			File file = new File(path+System.getProperty("file.separator")+fname+"_LFT_simulation.m");
			if (file.exists())
				file.delete();
			file=null;
					
			FileWriter out = new FileWriter(path+System.getProperty("file.separator")+fname+"_LFT_simulation.m");			
				
			out.write("% This file was automatically genereated to simulate the LFT representation of ");
			out.write("\n");
			out.write("% the "+bltM.getXmlDocument().getFileName()+" model.");
			out.write("\n");	
			
			out.write("%Initialisation of the model.\n");
			out.write(fname+"_LFT;");
	
			out.write("\n%Start and stop time.");
			out.write("\n");
			out.write("startTime=0;");
			out.write("\n");
			out.write("stopTime=10;");
			out.write("\n");			
			
			out.write("\n%Initial values for states.");		
			LinkedList<xmlVariable> s = bltM.getXmlDocument().getContinuousStateVariables();				
			// The initial guess w_old holds one entry per output of the non-linear blocks.
			int nonLinearOutputs = 0;
			for (int i=0;i<lftBlocks.size();i++)
				if (lftBlocks.get(i).printMatrices().equals(""))
					nonLinearOutputs+=lftBlocks.get(i).getOutputsNames().size();
			for (int i=0;i<s.size();i++){				
				out.write("%State variable name"+s.get(i).getVariableName()+" initial value\n");
				out.write("x("+(i+1)+",1)=0; % Please specify a value.\n");
			}		
			
			out.write(" [t, x] = ode45(@"+fname+"_LFT_f_states,[startTime stopTime],x(:,1),odeset('RelTol',1e-8,'AbsTol',1e-8),zeros("+nonLinearOutputs+",1),LFT_sim)");
			out.write("\n");			
				
			if(out!=null)
				out.close();

		}catch(IOException ioE){
			ioE.printStackTrace();
			return false;
		}


		return true;	
	}	

	/**
	 * Gets the lists of the non-linearities contained in the model and creates a file capable of
	 * solving that particular non-linear equation/s.
	 */
	public Boolean dumpMatlabPsiFunctionFiles(String path, SolverInterface si){

		// Writes one function file per non-linear block, named after the model file and the block
		// id.
		for (int i=0; i<lftBlocks.size(); i++){
			if (lftBlocks.get(i).printMatrices().equals(""))
			{
				// Is a non-linear block
				String id = ((lftNonLinearBlock)lftBlocks.get(i)).getId();					
				try{
					// Get the name of the function
					String functionName = si.replaceDots(this.bltM.getXmlDocument().getFileName())+"_LFT_"+id;

					// Dump the contents of the function
					File file = new File(path+System.getProperty("file.separator")+functionName+".m");
					if (file.exists())
						file.delete();
					file=null;
					// Create new
					FileWriter out = new FileWriter(path+System.getProperty("file.separator")+functionName+".m");
					out.write(" % File automatically generated for the computation of the "+ id+" nonlinear\n");
					out.write(" % block contained in the "+this.bltM.getXmlDocument().getFileName()+" model.\n");
					out.write("   % Original residuals:\n");
					LinkedList<String> lftResiduals= ((lftNonLinearBlock)lftBlocks.get(i)).getResiduals();
					for (int h=0;h<lftResiduals.size();h++){
						out.write("   % "+si.replaceDots(lftResiduals.get(h))+"\n");
					}

					// Call the lftblock function to generate a valid file.
					String function = ((lftNonLinearBlock)lftBlocks.get(i)).toMatlabFunctionString(functionName, this.bltM.getSolver(), evaluatedParameters_withoutUnknown, evaluatedConstants_withoutUnknown);
					out.write(function);

					if(out!=null)
						out.close();

				}catch(IOException ioE){
					ioE.printStackTrace();
					return false;
				}
				}	
		}

		return true;

	}
	
}
