/*
 * Drives an external computer-algebra program, Maxima or SageMath, to solve systems of equations
 * and to evaluate expressions symbolically. For each request it writes a script into a temporary
 * directory owned by the instance, runs the solver as a child process, joins its standard output
 * into one string and parses that text back into a list of expression strings. Dotted variable
 * names are rewritten before writing ("\." for Maxima, "__" for SageMath) and restored when
 * parsing. The constructor must run first, because it creates the directory and probes the solver.
 * The script files have fixed names, so each call overwrites the previous call's files.
 */
package converters.converterModelica.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedList;

public class SolverInterface {
	
	public enum SolverType

	  {SageMath, Maxima}
	
	/**
	 * Directory put before the solver command in testSolver and in the Maxima command; null or
	 * empty means the bare command name is run. For SageMath it is instead the directory the
	 * launch script changes into.
	 */
	public String SolverPathDir;
	public final String tmpDir;
    public final String slash;
    public final String MAXIMA = "maxima";
    public final String MAXIMA_SOLVING_FILE = "Solve.wxm";
    public final String MAXIMA_EVALUATING_FILE = "Eval.wxm";
    /**
     * Program named in the launch script to run Solve.py; testSolver probes "sage" instead.
     */
    public final String SAGEMATH = "sage-python";
   
    public final String SAGEMATH_SOLVING_FILE = "Solve.py";
    /**
     * Shell script used only by the SageMath path; execCmdFile runs it directly, which is why it
     * is made executable.
     */
    public final String LAUNCHING_FILE = "launch";
    
    /**
     * Numeric text that substituteMaximaConstant puts in place of %e, %phi, %pi and %gamma in
     * Maxima output.
     */
    public final String CONSTANTS_E = "2.718281828459045";
    public final String CONSTANTS_PHI = "1.618033988749895";
    public final String CONSTANTS_PI = "3.141592653589793";
    public final String CONSTANTS_EM = "0.5772156649015329";
    
    /**
     * Chooses the branch taken by every solve, evaluate and execute method.
     */
    SolverType solverType;
    
    public SolverInterface(SolverType solverType,String SolverPathDir){
    	try {
    		// A folder of this process's own: no other user can put or swap the files run from it.
    		this.tmpDir = Files.createTempDirectory("solver").toString();
    	} catch (IOException e) {
    		throw new UncheckedIOException(e);
    	}
    	// deleteOnExit removes entries in reverse order of registration, so registering the
    	// directory before its files lets the files go first and the then-empty directory last.
    	new File(tmpDir).deleteOnExit();
    	for(String f : new String[] {MAXIMA_SOLVING_FILE, MAXIMA_EVALUATING_FILE, SAGEMATH_SOLVING_FILE, LAUNCHING_FILE})
    		new File(tmpDir, f).deleteOnExit();
    	this.slash = System.getProperty("file.separator");
    	this.solverType = solverType;
    	this.SolverPathDir=SolverPathDir;
    	// A failed probe only prints a message; the instance is still built and later calls will
    	// try to run the solver anyway.
    	if(!testSolver()){
    		System.out.println("You must install the "+solverType.toString()+" solver before running this command. Please install it.");
    	}
    }
    
    
    /**
     * Runs "<dir><separator><solver> -h" and treats exit code 0 as installed; for example, a
     * directory of /opt/maxima/bin gives "/opt/maxima/bin/maxima -h". An interrupted wait leaves
     * exitVal at 0 and so counts as success.
     */
    public Boolean testSolver(){
    	Runtime rt;
		try {
			rt = Runtime.getRuntime();
			String solver = "";
			if(isMaximaSolver())
		    	solver = MAXIMA;
		    else if(isSageMathSolver())
		    	solver = "sage ";
		    else
		    	System.out.println("Not recognised solver type. Exiting.");
			// The trailing space in "sage " only doubles the gap before -h; Runtime.exec splits on
			// whitespace, so the argument list is the same.
			Process pr = rt.exec((SolverPathDir == null || SolverPathDir.equals("") ? "" : SolverPathDir+slash)+solver+" -h");
			int exitVal=0;
			try {
				exitVal = pr.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(exitVal == 0)
				return true;
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
    	
    }
	    
	/**
	 * Writes a /bin/sh script that changes into SolverPathDir and replaces itself with sage-python
	 * running Solve.py, then marks it executable. Only an os.name of exactly "Linux" is handled;
	 * any other system returns false without writing.
	 */
	private Boolean writeSageMathCmdFile() {
			if (System.getProperty("os.name").equals("Linux")) {
			    try {
					File file = new File(tmpDir + slash + LAUNCHING_FILE);
					if (file.exists())
						file.delete();
					file = null;
					FileWriter out = new FileWriter(tmpDir + slash + LAUNCHING_FILE);
					out.write("#!/bin/sh");out.write("\n");
					out.write("cd "+SolverPathDir);out.write("\n");
					out.write("exec "+SAGEMATH+" "+tmpDir + slash + SAGEMATH_SOLVING_FILE);out.write("\n");
					if (out != null)
						out.close();
					
					
					
					Runtime rt = Runtime.getRuntime();
					Process chmod = rt.exec("chmod +x "+tmpDir + slash + LAUNCHING_FILE);
					try {
						chmod.waitFor();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				
			    }
			    catch (IOException e) {
			        e.printStackTrace();
			        return false;
			    }
			}
			else {
				System.out.println("O.S. not yet supported.");
				return false;
			}
			return true;
		}

	/**
	 * For res ["x-1","y-x"] and varToSolve ["x","y"], the file reads display2d:false; then
	 * solve(ratsimp([x-1=0, y-x=0]), [x, y]); over several lines. display2d:false makes Maxima
	 * print answers on one line, which parseMaximaResult depends on. If either list is empty, its
	 * closing brackets are never written.
	 */
	private Boolean writeMaximaSolveFile(LinkedList<String> res,LinkedList<String> varToSolve) {
			try {
				File file = new File(tmpDir + slash + MAXIMA_SOLVING_FILE);
				if (file.exists())
					file.delete();
				file = null;
				FileWriter out = new FileWriter(tmpDir + slash + MAXIMA_SOLVING_FILE);
				out.write("display2d:false;");out.write("\n");
				out.write("solve(ratsimp([");out.write("\n\t");
				for(int i=0;i<res.size();i++){
					if(i!=res.size()-1)
						out.write(maximaString(res.get(i))+"=0,\n\t");
					else
						out.write(maximaString(res.get(i))+"=0]),\n");
				}
				out.write("[");out.write("\n\t");
				for(int i=0;i<varToSolve.size();i++){
					if(i!=varToSolve.size()-1)
						out.write(maximaString(varToSolve.get(i))+",\n\t");
					else
						out.write(maximaString(varToSolve.get(i))+"\n]);");
				}
					
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
	}
	
	/*
	 * Example of an evaluation file for Maxima system:
	 * display2d:false;
		ev(
			-CS\.n\.i/CS\.C,
			CS\.C=62159500*r1^2/761,
			CS\.n\.i=1,
			CS\.v=0);
	 */
	private Boolean writeMaximaEvalFile(String equation, LinkedList<String> variables, LinkedList<String> values) {
		if(variables.size() != values.size()){
			System.out.println("Variables and values are not corresponding in quantity...");
			return false;
		}
			
		try {
			File file = new File(tmpDir + slash + MAXIMA_EVALUATING_FILE);
			if (file.exists())
				file.delete();
			file = null;
			FileWriter out = new FileWriter(tmpDir + slash + MAXIMA_EVALUATING_FILE);
			out.write("display2d:false;");out.write("\n");
			out.write("ev(\n\t");
			out.write(maximaString(equation)); out.write(",\n");
			for(int i=0;i<variables.size();i++){
				if(i!=variables.size()-1)
					out.write(maximaString(variables.get(i))+"="+maximaString(values.get(i))+",\n");
				else
					out.write(maximaString(variables.get(i))+"="+maximaString(values.get(i))+");\n");
			}
					
			if (out != null)
				out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
}
	
	/**
	 * Writes a Python script that declares each name in vars as a Sage symbol, solves every
	 * residual set equal to zero for varToSolve and prints the result. All names pass through
	 * replaceDots, because a dot inside a Python identifier would mean attribute access. The
	 * "print s" line uses Python 2 statement syntax.
	 */
	private Boolean writeSageMathSolveFile(LinkedList<String> vars,
			LinkedList<String> res,LinkedList<String> varToSolve) {
			try {
				File file = new File(tmpDir + slash + SAGEMATH_SOLVING_FILE);
				if (file.exists())
					file.delete();
				file = null;
				FileWriter out = new FileWriter(tmpDir + slash + SAGEMATH_SOLVING_FILE);
				out.write("# This file was automatically genereated to solve a linear system symbolically." );out.write("\n");
				out.write("from sage.all_cmdline import *   # import sage library");out.write("\n");
				out.write("#!/usr/bin/env sage");out.write("\n");
				for(int i=0;i<vars.size();i++)
					out.write("var(\'"+replaceDots(vars.get(i))+"\');\n");
				out.write("s=solve([");// <--- Here the result list should be put.
				for(int i=0;i<res.size();i++){
					if(i!=res.size()-1)
						out.write(replaceDots(res.get(i))+"==0,\n");
					else
						out.write(replaceDots(res.get(i))+"==0");
				}
				out.write("],");
				for(int i=0;i<varToSolve.size();i++){
					if(i!=varToSolve.size()-1)
						out.write(replaceDots(varToSolve.get(i))+",\n");
					else
						out.write(replaceDots(varToSolve.get(i)));
				}
				out.write(")\n");
				out.write("print s");
				
				if (out != null)
					out.close();
				
				Runtime rt = Runtime.getRuntime();
				Process chmod = rt.exec("chmod +x "+tmpDir + slash + SAGEMATH_SOLVING_FILE);
				try {
					chmod.waitFor();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
	}
	
	private String execCmdFile(String whatToBeExecuted){
		String res = "";
		try {
            String cmd = "";
            if(isSageMathSolver())
            	cmd = tmpDir + slash + whatToBeExecuted;
			else if(isMaximaSolver()){
				if(SolverPathDir != null && !SolverPathDir.equals(""))
            		cmd += SolverPathDir+slash;
            	cmd += MAXIMA+" -b "+tmpDir+slash+ whatToBeExecuted;
			}
			else{
				System.out.println("The interface for solver contained in directory "+this.SolverPathDir+" has not yet been implemented.");
				return null;
			}
            System.out.println("Launching command: "+cmd+"............");
            
            // The solver's error output goes to this program's own, so neither pipe fills up unread.
            Process pr = new ProcessBuilder(cmd.split(" ")).redirectError(ProcessBuilder.Redirect.INHERIT).start();

            BufferedReader input =
                new BufferedReader(new InputStreamReader(pr.getInputStream()));

            String line=null;

            // Lines are joined without separators, so Maxima's output labels such as "(%o3)" end
            // up inline within one string, which the parser expects.
            while((line=input.readLine()) != null) {
            	res += line;
            }
            input.close();
            
            int exitVal = pr.waitFor();
            if(exitVal==0){
            	System.out.println("All fine. Process exited with error code "+exitVal);
                return res;
            }
            else{
            	System.out.println("Something goes wrong... Please check!");
            	return res;
            }
            
        } catch(Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
		return res;
	}
	
	/**
	 * Expects Sage output such as "[[a == 1, b == 2]]". It splits on commas and keeps the text
	 * after "==" in each part, trimming the closing brackets from the last part. That example
	 * yields " 1" and " 2", keeping the leading space, which is why sageMathTest's expected
	 * strings start with a space. An expression that itself contains a comma would be cut apart.
	 */
	private LinkedList<String> parseSageMathResult(String result){

		LinkedList<String> res = new LinkedList<String>();
		if(result.startsWith("[[")){
			//This is a complex list of lists..
			String[] tmp = result.split(",");
			for(int i = 0 ; i< tmp.length;i++){
				if(i != tmp.length-1){
					String tmp_res=tmp[i].split("==")[1];
					res.add(restoreDots(tmp_res));
				}
				else{
					String tmp_res=tmp[i].split("==")[1];
					tmp_res=tmp_res.substring(0, tmp_res.length()-"]]".length());
					res.add(restoreDots(tmp_res));
				}
			}
			return res;
		}
		else if(result.startsWith("[")){
			//This is a simple list
			String[] tmp = result.split(",");
			for(int i = 0 ; i< tmp.length;i++){
				if(i != tmp.length-1){
					String tmp_res=tmp[i].split("==")[1];
					res.add(restoreDots(tmp_res));
				}
				else{
					String tmp_res=tmp[i].split("==")[1];
					tmp_res=tmp_res.substring(0, tmp_res.length()-"]".length());
					res.add(restoreDots(tmp_res));
				}
			}
			return res;
		}
		else return null;
	}
	
	/**
	 * Relies on the answer being labelled (%o3) and followed by a (%o4) label in the batch output.
	 */
	private LinkedList<String> parseMaximaResult(String result)  {
		
		LinkedList<String> res = new LinkedList<String>();
		
		if(result.contains("(%o3) []") || result.contains("(%o3) [[]]")){
			System.out.println("ERROR. No solutions found when trying to solve this system...");
			return null;
		}
		// split takes a regular expression, and the unescaped "(%o3)" is a group matching just
		// "%o3". The remainder therefore starts with ")", which is why the checks below test for
		// ") [". For example, "...(%o3) [x = 1,y = 2](%o4)..." leaves ") [x = 1,y = 2]", which the
		// simple-list branch turns into "1" and "2".
		String solutions = result.split("(%o3)")[1].split("\\(%o4\\)")[0];
		//This is a complex list of lists..
		if(solutions.startsWith(") [[")){
			String[] tmp = solutions.split(",");
			for(int i = 0 ; i< tmp.length;i++){
				if(i != tmp.length-1){
					String tmp_res=tmp[i].split("=")[1];
					res.add(preProcessMaximaResult(tmp_res));
				}
				else{
					String tmp_res=tmp[i].split("=")[1];
					tmp_res=tmp_res.substring(0, tmp_res.length()-"]]".length());
					res.add(preProcessMaximaResult(tmp_res));
				}
			}
			return res;
		}
		
		else if(solutions.startsWith(") [")){
			String[] tmp = solutions.split(",");
			for(int i = 0 ; i< tmp.length;i++){
				if(i != tmp.length-1){
					String tmp_res=tmp[i].split("=")[1];
					res.add(preProcessMaximaResult(tmp_res));
				}
				else{
					String tmp_res=tmp[i].split("=")[1];
					tmp_res=tmp_res.substring(0, tmp_res.length()-"]".length());
					res.add(preProcessMaximaResult(tmp_res));
				}
			}
			return res;
		}
		else if(solutions.startsWith(") ")){
			// Single-value output, as from ev: ") -761/(62159500*r1^2)" loses its ") " prefix.
			res.add(preProcessMaximaResult(solutions.substring(") ".length(), solutions.length())));
			return res;
		}
		else return null;
	}
	
	/**
	 * vars is used only by SageMath, which needs every symbol declared; Maxima needs only the
	 * residuals and the unknowns.
	 */
	public LinkedList<String> solveLinearSystem(LinkedList<String> vars,
			LinkedList<String> res,LinkedList<String> varToSolve) {

		if(isSageMathSolver()){
			if(!this.writeSageMathCmdFile() || !this.writeSageMathSolveFile(vars,res,varToSolve))
				return null;
			return this.parseSageMathResult(this.execCmdFile(LAUNCHING_FILE));
		}
			
		else if(isMaximaSolver()){
			if(!this.writeMaximaSolveFile(res,varToSolve))
				return null;
			return this.parseMaximaResult(this.execCmdFile(MAXIMA_SOLVING_FILE));
		}
		else return null;
	}

	/**
	 * Only Maxima can evaluate; with SageMath this prints a notice and returns null.
	 */
	public LinkedList<String> evaluate(String equation,
			LinkedList<String> variables, LinkedList<String> values) {

			if(isSageMathSolver()){
				System.out.println("Not yet implemented... use the Maxima evaluator instead....");
				return null;
			}
				
			else if(isMaximaSolver()){
				if(!this.writeMaximaEvalFile(equation, variables, values))
					return null;
				return this.parseMaximaResult(this.execCmdFile(MAXIMA_EVALUATING_FILE));
			}
			else return null;
	}

	public Boolean isSageMathSolver(){
		if(this.solverType.compareTo(SolverType.SageMath)==0)
			return true;
		else return false;
	}
	
	public Boolean isMaximaSolver(){
		if(this.solverType.compareTo(SolverType.Maxima)==0)
			return true;
		return false;
	}
	

	
	/**
	 * Replaces whatToReplace only when a letter follows it, so decimal points survive:
	 * "CS.n.i+0.5" with '.' and "__" gives "CS__n__i+0.5". The last character is never replaced.
	 */
	public String replaceVarNames(String residual,Character whatToReplace, String replaceWith){
		String result = "";
		for(int i = 0;i<residual.length();i++){
			if(residual.charAt(i) == whatToReplace && i+1 < residual.length() && Character.isLetter(residual.charAt(i+1)))
				result += replaceWith;
			else
				result += residual.charAt(i);
		}
		return result;
	}
	
	/**
	 * String.replace already replaces every occurrence and the numbers put in contain no "%", so
	 * each loop body runs at most once.
	 */
	public String substituteMaximaConstant(String result){
		
		//The constants are substituted only if they're present.
		while(result.contains("%pi"))
			result = result.replace("%pi", CONSTANTS_PI);
			
		while(result.contains("%phi"))
			result = result.replace("%phi", CONSTANTS_PHI);
		
		while(result.contains("%e"))
			result = result.replace("%e", CONSTANTS_E);
		
		while(result.contains("%gamma"))
			result = result.replace("%gamma", CONSTANTS_EM);
		
		return result;
	}
	
	/**
	 * Dots followed by a letter become "__", for example "CS.C" becomes "CS__C", so that Sage
	 * accepts the name as an identifier.
	 */
	public String replaceDots(String s){
		//TODO For nested classes this replacement may give problems!
		String res = s;
		if(s.contains("."))
			res = replaceVarNames(s, '.', "__");
		res.replaceAll(" ", "");
		return res;
	}
	
	/**
	 * Turns every "__" into ".", including a double underscore that was part of the original name.
	 */
	public String restoreDots(String s){
		//TODO For nested classes this replacement may give problems!
		String res = s;
		if(s.contains("__"))
			res =  s.replace("__", ".");
		res.replaceAll(" ", "");
		return res;
		
	}
	
	/**
	 * Output from Maxima still carries the "\." escapes written by maximaString, so removing the
	 * backslashes turns "CS\.C" back into "CS.C".
	 */
	public String preProcessMaximaResult(String s){
		s = substituteMaximaConstant(s);
		s = deleteSpaces(s);
		return s.replaceAll("\\\\", "");
	}

	public String maximaString(String s) {
		return deleteSpaces(putSpecialCharForDots(s));
	}

	/**
	 * The check looks one and two characters ahead, so a dot at index 0 is never escaped. After an
	 * insertion, i++ steps over the new backslash, and the bound is recomputed as s grows. Tracing
	 * "CS.n.i": at i=1 it becomes "CS\.n.i", and at i=4 it becomes "CS\.n\.i".
	 */
	public static String putSpecialCharForDots(String s) {
		/*
		 * If a dot character is followed by letter it means that it is an
		 * indication of the presence of a class name.
		 * Automatically substitute the dot "." char by "\." whenever a letter follows it.
		 */
		for(int i=0;i<s.length()-2;i++){
			if(s.charAt(i+1) == '.' && Character.isLetter(s.charAt(i+2))){
				s = s.substring(0, i+1) + "\\" + s.substring(i+1);
				i++;
			}	
		}
		return s;

	}
	
	/**
	 * Only the plain space character is removed; tabs and newlines remain.
	 */
	public  String deleteSpaces(String s) {
		return s.replaceAll(" ", "");
	}
	
	/**
	 * Solves a fixed three-equation system for a, b and c through the full SageMath path and
	 * requires an exact string match with the expected solutions, in the same order.
	 */
	public Boolean sageMathTest(){
		Boolean written = this.writeSageMathCmdFile();
		
		LinkedList<String> var =  new  LinkedList<String>();
		LinkedList<String> res =  new  LinkedList<String>();
		LinkedList<String> varToSolve =  new  LinkedList<String>();
		
		var.add("a");
		var.add("b");
		var.add("_der_VaV_");
		var.add("D");
		var.add("VaV");
		var.add("g");
		var.add("e");
		var.add("h");
		var.add("c");
		res.add("_der_VaV_*a+cos(D)*VaV+3*g-3*b-e*32");
		res.add("b*32+c-log(h)*a+54*b-sin(2)");
		res.add("c*32+b*e-a*_der_VaV_*log(g)");
		varToSolve.add("a");
		varToSolve.add("b");
		varToSolve.add("c");
		
		// When either write fails, written is false and the solver is not run, so sol stays null
		// and the test fails.
		written &= this.writeSageMathSolveFile(var, res, varToSolve);
		
		LinkedList<String> sol = written ? this.parseSageMathResult(this.execCmdFile(LAUNCHING_FILE)) : null;
		LinkedList<String> expectedSol =  new  LinkedList<String>();
		expectedSol.add(" (-(e - 2752)*VaV*cos(D) - (3*e - 8256)*g + 32*e^2 - 88064*e - 96*sin(2))/((-3*log(g) + e - 2752)*_der_VaV_ + 96*log(h))");
		expectedSol.add(" (-(log(g)*VaV*_der_VaV_ - 32*log(h)*VaV)*cos(D) - (3*g*log(g) - 32*e*log(g) + 32*sin(2))*_der_VaV_ + 96*g*log(h) - 1024*e*log(h))/((-3*log(g) + e - 2752)*_der_VaV_ + 96*log(h))");
		expectedSol.add(" ((86*log(g)*VaV*_der_VaV_ - e*log(h)*VaV)*cos(D) + (258*g*log(g) - 3*sin(2)*log(g) + e*(sin(2) - 2752*log(g)))*_der_VaV_ - 3*e*g*log(h) + 32*e^2*log(h))/((-3*log(g) + e - 2752)*_der_VaV_ + 96*log(h))");
		
		Boolean ret = sol != null && sol.size() == expectedSol.size();
		
		// The loop stops at the first mismatch because ret is part of its condition.
		for(int i = 0; ret && i<sol.size();i++){
			ret=ret&(expectedSol.get(i).equals(sol.get(i)));
		}
		return ret;
		
	}

	/**
	 * Builds its own Maxima instance with an empty path, so plain "maxima" is run. Substituting
	 * CS.C and CS.n.i=1 into -CS.n.i/CS.C must give exactly "-761/(62159500*r1^2)"; CS.v does not
	 * occur in the expression.
	 */
	public static Boolean maximaEvalTest() {
		String equation = "-CS.n.i/CS.C";
		LinkedList<String> variables =  new  LinkedList<String>();
		LinkedList<String> values =  new  LinkedList<String>();
		
		variables.add("CS.C");
		values.add("62159500*r1^2/761");
		
		variables.add("CS.n.i");
		values.add("1");
		
		variables.add("CS.v");
		values.add("0");
		
		SolverInterface solver = new SolverInterface(SolverType.Maxima,"");
		LinkedList<String> res = solver.evaluate(equation, variables, values);
		if(res != null && res.size()==1 && res.get(0).equals("-761/(62159500*r1^2)"))
			return true;
		else{
			System.out.println("Result differs, got: "+res+" instead of: "+"-761/(62159500*r1^2)");
			return false;
		}
	}
}
