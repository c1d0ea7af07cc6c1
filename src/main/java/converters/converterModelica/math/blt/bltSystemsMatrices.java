/*
 * Turns each bltBlock of a bltMatrix into a linear system and builds selection matrices that route
 * model states, model inputs and the outputs of earlier systems into each system's inputs. Systems
 * are kept in block order. The selection matrices depend on that order, since the matrix for a
 * system has columns only for states, inputs and outputs of the systems before it. The result can
 * be printed, or written as a MATLAB script through toMfileString and dumpMfile.
 */
package converters.converterModelica.math.blt;

import converters.converterModelica.math.AlgebraicSystem;
import converters.converterModelica.math.BaseSystem;
import converters.converterModelica.math.Matrix;
import converters.converterModelica.math.StateSpaceSystem;
import converters.converterModelica.math.baseVariable;
import converters.converterModelica.utilities.SolverInterface;
import converters.converterModelica.xml.xmlBltBlock;
import converters.converterModelica.xml.xmlDocument;
import converters.converterModelica.xml.xmlVariable;

import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

public class bltSystemsMatrices {

	LinkedList<BaseSystem> systems;
	protected bltMatrix bltM;

	/**
	 * Leaves bltM unset, while getStatesAndInputs and toMfileString read it.
	 */
	public bltSystemsMatrices()
	{
		systems = new LinkedList<BaseSystem>();
	}
	
	public bltSystemsMatrices(bltMatrix bltM)
	{
		
		this.bltM = bltM;

		LinkedList<bltBlock> blts = bltM.getBltBlockList();
		// solvedVars.get(i) belongs to block i, because both lists follow the XML block order.
		LinkedList<LinkedList<baseVariable>> solvedVars = bltM.getSolvedVars();
		
		for(int i=0; i<blts.size(); i++)
		{
			bltBlock bi = blts.get(i);
			// Linearity is tested with the matrix's solver; a non-linear block ends the program.
			if(bi.isLinear(bltM.getSolver()))
			{
				BaseSystem lti = bi.getLinearSystem(solvedVars.get(i), bltM.getSolver());
				appendSystem(lti);
			}
			else
			{
				// Non-linear blocks are not supported
				System.out.println("Not yet implemented .... exiting.......");
				System.exit(0);
			}

			
		}
		

	}

	public void appendSystem(BaseSystem as)
	{
		if(systems!=null)
			systems.add(as);
		else
		{
			systems = new LinkedList<BaseSystem>();
			systems.add(as);
		}
	}

	public LinkedList<BaseSystem> getSystems()
	{
		// Returns a new empty list rather than null.
		if(systems!=null)
			return systems;
		return new LinkedList<BaseSystem>();
	}

	/**
	 * States come first, then inputs; these give the leading columns of every selection matrix.
	 */
	public LinkedList<String> getStatesAndInputs()
	{
		LinkedList<String> res = new LinkedList<String>();

		xmlDocument x = bltM.getXmlBltBlocks().getFirst().getXmlDoc();
		LinkedList<xmlVariable> ins = x.getContinuousInputVariables();
		LinkedList<xmlVariable> sss = x.getContinuousStateVariables();
	
		for(int i=0;i<sss.size();i++)
			res.add(sss.get(i).getVariableName());
		for(int i=0;i<ins.size();i++)
			res.add(ins.get(i).getVariableName());
	
		return res;

	}

	/**
	 * Example: with state x and input u the columns start as [x, u]; a first system with inputs
	 * [u] gets the 1x2 matrix [0 1], and its output y extends the columns to [x, u, y]; a second
	 * system with inputs [y, x] then gets [[0 0 1], [1 0 0]].
	 */
	public LinkedList<Matrix> calculateSelectionMatricesList()
	{
		LinkedList<String> inputsToBlock = getStatesAndInputs();
		LinkedList<Matrix> res = new LinkedList<Matrix>();

		for(int h=0; h<systems.size(); h++)
		{

			// Rows are system h's inputs and columns are the signals available so far; setElement
			// takes 1-based indices.
			Matrix m = new Matrix(systems.get(h).getInputsNames().size(),inputsToBlock.size());
			
			for(int i=0; i<systems.get(h).getInputsNames().size(); i++)
				for(int j=0; j<inputsToBlock.size(); j++)
					if(inputsToBlock.get(j).equals(systems.get(h).getInputsNames().get(i)))
						m.setElement(i+1, j+1, "1" );
					else
						m.setElement(i+1, j+1, "0" );
			res.add(m);
			//Treat the outputs of systems already calculated as inputs of the following ones
			for(int w=0; w<systems.get(h).getOutputsNames().size(); w++)
				if(!inputsToBlock.contains(systems.get(h).getOutputsNames().get(w))) 
					inputsToBlock.addAll(systems.get(h).getOutputsNames());
		}
		return res;
	}

	@Override
	public String toString()
	{
		String res = "";
		for(int i=0; i<systems.size(); i++)
		{
			res+="System corresponding to block "+(i+1)+":\n";
			res+=systems.get(i).toString()+"\n";
		}

		// The selection matrices are recomputed on each call from the current systems.
		LinkedList<Matrix> mL = calculateSelectionMatricesList();

		for(int i=0; i<mL.size(); i++)
		{
			res+="\nMatrix "+(i+1);
			res+="\n"+mL.get(i).toMatlabString();
		}
		return res;
	}
	
	/**
	 * The matrices of system i are written as Ai, Bi (state-space systems only), Ci and Di, then
	 * the selection matrices as the cell S.
	 */
	public String toMfileString()
	{
		// Matrix texts pass through the solver's replaceDots before being written; the selection
		// matrices are written without it.
		String res = "clear all\nclc";
		SolverInterface si = bltM.getSolver();

		for(int i=0; i<systems.size(); i++)
		{
			String n = Integer.toString(i+1);
			if(systems.get(i) instanceof StateSpaceSystem)
			{
				StateSpaceSystem ss = (StateSpaceSystem) systems.get(i);
				res+="\nA"+n+" = "+si.replaceDots(ss.getAMatrix().toMatlabString())+";";
				res+="\nB"+n+" = "+si.replaceDots(ss.getBMatrix().toMatlabString())+";";
			}
			// C and D are written for every system, read through AlgebraicSystem.
			AlgebraicSystem as = (AlgebraicSystem) systems.get(i);
			res+="\nC"+n+" = "+si.replaceDots(as.getCMatrix().toMatlabString())+";";
			res+="\nD"+n+" = "+si.replaceDots(as.getDMatrix().toMatlabString())+";";
		}

		res+="\n\nS = {";
		LinkedList<Matrix> mL = calculateSelectionMatricesList();
		for(int i=0; i<mL.size(); i++)
			res+="\n\t"+mL.get(i).toMatlabString();
		res+="\n\t};\n";

		return res;
	}


	/**
	 * Overwrites the file at path with the whole script; an IOException is printed and not passed
	 * on.
	 */
	public void dumpMfile(String path)
	{
		try
		{
			FileWriter out = new FileWriter(path);
			out.write(toMfileString());
			out.close();
		}
		catch(IOException ioE)
		{
			ioE.printStackTrace();
		}
	}

}
