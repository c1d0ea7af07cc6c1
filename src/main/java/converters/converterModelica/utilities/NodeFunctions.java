/*
 * Decides whether algebraic expressions parsed by JEP are linear in their variables, and lists the
 * variables an expression uses. Strings first go through replaceDerWithSymbols, which rewrites
 * der(x) as der$x$ so the parser reads each derivative as one variable. They are then parsed by a
 * freshly configured XJep. isLinear walks the tree recursively and asks isLinearNode about each
 * node, which uses the shared field j through getXJep to find the variables in operands.
 * getVariablesContainedIn reverses the rewrite on each variable name it finds.
 */
package converters.converterModelica.utilities;

import java.util.LinkedList;
import java.util.Vector;

import org.lsmp.djep.xjep.XJep;
import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;

public class NodeFunctions {
	
	//class to check if a node, an expression or equation is linear in its variables
	
	public XJep j = new XJep();
	
	/**
	 * Recreates the parser if the public field has been set to null, so callers always get a
	 * usable instance.
	 */
	public XJep getXJep(){
		if(j == null) j = new XJep();
		return j;		
	}
	
	public static boolean isASTFunNode(Node n){
		// Node kinds are told apart by the first eight characters of toString, so a node whose
		// text is shorter than eight characters makes substring throw.
		return n.toString().substring(0, 8).equals("Function");
	}
	
	public static boolean isASTVarNode(Node n){
		return n.toString().substring(0, 8).equals("Variable");
	}
	
	public static boolean isASTConstant(Node n){
		return n.toString().substring(0, 8).equals("Constant");
	}

	public static String getASTVarNodeVar(Node n){
		return ((ASTVarNode) n).getVar().toString();
	}
	
	//note this will return "UMinus" for negation of Function n
	public static String getASTFunNodeFun(Node n){
		return ((ASTFunNode) n).getName();
	}
	
	public String getASTConstantNodeValue(Node n){
		return ((ASTConstant) n).getValue().toString();
	}
	
	public Boolean isLinear(String eqS){	
        XJep j = new XJep();   	
        j.addStandardConstants();
        j.addStandardFunctions();
        j.setAllowUndeclared(true);
        j.setImplicitMul(true);
        j.setAllowAssignment(true);
		Node node;
		try {
			// On a ParseException the trace is printed and the method falls through to return
			// false.
			node = j.parse(replaceDerWithSymbols(eqS,"der(",")","der$","$"));
			return isLinear(node);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public Boolean isLinear(Node n){	
		
		// A tree is linear only if this node and every child are. A node with more than two
		// children is reported and counted as not linear.
		switch(n.jjtGetNumChildren()){
		case 0:{ 
			return isLinearNode(n);
		}
		case 1:{
			if(isLinearNode(n) && isLinear(n.jjtGetChild(0)))
					return true;
			else
				return false;
		}
		case 2:{
			if(isLinearNode(n) && isLinear(n.jjtGetChild(0)) && 
					isLinear(n.jjtGetChild(1) ))
				return true;
			else
				return false;
		}
		default:{
			System.out.println("Unexpected node:"+
					n.toString()+n.getClass().toString());
			return false;
			}
		}				
		
	}
	
	/**
	 * Judges this node alone, with its children left to isLinear. Variables, constants, +, - and
	 * UMinus pass, and any other function except * and / fails. For *, it fails only when both
	 * operands contain variables, so x*2 passes and x*y fails. For /, it fails when the divisor
	 * contains variables, so x/2 passes and 2/x fails.
	 */
	public Boolean isLinearNode(Node n){
		
		if( isASTVarNode(n) || isASTConstant(n)) 
			return true;
		
		else if(isASTFunNode(n) 
				&& !getASTFunNodeFun(n).equals("-") 
				&& !getASTFunNodeFun(n).equals("+")
				&& !getASTFunNodeFun(n).equals("UMinus")){
			
			if(getASTFunNodeFun(n).equals("*")|| getASTFunNodeFun(n).equals("/")){
				
				Vector leftVars = new Vector();
				Vector rightVars = new Vector();
				boolean left = false;
				boolean right = false;
				
				// Collects the variables of each operand subtree into its vector.
				getXJep().getVarsInEquation(n.jjtGetChild(0), leftVars);
				getXJep().getVarsInEquation(n.jjtGetChild(1), rightVars);
				if(leftVars!=null){
					left = leftVars.size()>0;
				}
				if(rightVars!=null){
					right = rightVars.size()>0;
				}
				
				if( (left && right) ){
					return false;
				}else if(getASTFunNodeFun(n).equals("/") && right){
					return false;
				}
			}
			// any other function (ln, exp, sin) is not linear
			else
				return false;
			return true;
		}
		// doubt if any other case
		else	return true;
	}
	
	public static LinkedList<String> getVariablesContainedIn(String residual){
		residual = replaceDerWithSymbols(residual, "der(",")","der$","$");
		
		LinkedList<String> res= new LinkedList<String>();
        XJep j = new XJep();   	
        j.addStandardConstants();
        j.addStandardFunctions();
        j.setAllowUndeclared(true);
        j.setImplicitMul(true);
        j.setAllowAssignment(true);
		Node node;
		try {
			node = j.parse(residual);
			Vector vars = new Vector();
			 j.getVarsInEquation(node, vars);
			 for(int h=0; h < vars.size() ; h++ ){
				 // Keeps the text before the first ':' of each entry, skips duplicates, and turns
				 // der$x$ back into der(x).
				 String varName = vars.get(h).toString().split(":")[0];
				 if(varName != null && varName != "" && !res.contains(varName))
					 res.add(replaceDerWithSymbols(varName,"der$","$","der(",")"));
			 }
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;
	}

	
	/**
	 * Swaps each occurrence of the prefix for its replacement, then swaps the next matching
	 * postfix from there. When the postfix is ")", opening parentheses are counted so that
	 * der(f(x)) closes at the outer parenthesis.
	 */
	public static String replaceDerWithSymbols(String r, String wtrpreFix, String wtrpostFix,
			String wtrwpreFix, String wtrwpostFix){
		
		//first replace occurrences of der( x ) with der$x$
		String toCheck = new String();
		String pre = new String();
		String post = new String();
		int pars = 0;
		if( r.contains(wtrpreFix)){
			// The scan limit comes from the length before any replacement. Example: "der(x)+y" has
			// length 8, so finishAt = 8-(4+1+1) = 2, and i=0 matches to give "der$x$+y".
			int finishAt = r.length() - ( wtrpreFix.length() + wtrpostFix.length() +1);
			for(int i=0; i <= finishAt ; i++){
				if(r.substring(i,i+wtrpreFix.length()).equals(wtrpreFix)){
					pre = r.substring(0, i);
					post = r.substring(i+wtrpreFix.length(), r.length());
					r = pre.concat(wtrwpreFix).concat(post);
					//now the "closing thing" should replace
					for(int j=i;j+wtrpostFix.length()<=r.length();j++){
						if( wtrpostFix.equals(")")&& r.charAt(j) == '(')
							pars++;
						toCheck = r.substring(j, j+wtrpostFix.length());
						if(toCheck.equals(wtrpostFix)){
							if(pars == 0){
								pre = r.substring(0, j);
								// The text after the postfix resumes at j+1, which drops exactly
								// one character.
								post = r.substring(j+1, r.length());
								r = pre.concat(wtrwpostFix).concat(post);
								break;
							}else{
								pars --;
							}
						}
					}
				}
			}
			return r;
		}else
			return r;
	}

	/**
	 * Walks the tree depth-first, left child before right, and does no work at any node.
	 */
	public void traverseTree(Node n){
		switch(n.jjtGetNumChildren()){
		case 0:{ 
			//at the end of the branch;
			break;
		}
		case 1:{
			traverseTree(n.jjtGetChild(0));
			break;
		}
		case 2:{
			traverseTree(n.jjtGetChild(0));
			traverseTree(n.jjtGetChild(1) );
			break;
		}
		default:{
			System.out.println("Unexpected node:"+
					n.toString()+n.getClass().toString());
		}
		}				
	}
	
	public void printLinearity(Node n){
		try {
			// The tree is simplified with the shared parser first, and linearity is then checked
			// on the simplified tree by a new instance.
			Node simp = j.simplify(n);
			System.out.println("The expression: ");
			j.println(simp);
			System.out.print("is ");
			if(!new NodeFunctions().isLinear(simp))
				System.out.print("not ");
			System.out.print("linear.");
		} catch (ParseException e) {
			System.out.println("Problem when parsing expression:"+n.toString());
			e.printStackTrace();
		}
	}
}
