/*
 * Stores a matrix as a list of rows, each a list of element strings, and renders it as plain or
 * MATLAB text. Every accessor takes 1-based indices and subtracts one before reaching the
 * underlying lists.
 */
package converters.converterModelica.math;

import java.util.LinkedList;

public class Matrix {

	LinkedList< LinkedList< String > > matrix;
	
	public Matrix(LinkedList< LinkedList< String > > m){
		matrix = m;
	}
	
	/**
	 * Initialize an empty matrix. User should add rows manually
	 */
	public Matrix(){ 
		matrix = new LinkedList<LinkedList<String>>();
	}
	
	/**
	 * Initialize a matrix with all 0s
	 */
	public Matrix(int Rows, int Cols){
		// A zero row or column count leaves the row list empty instead of adding empty rows.
		matrix = new LinkedList<LinkedList<String>>();
				
		if(Rows==0 || Cols==0) return; 
		
		for(int i=0;i<Rows;i++){
			LinkedList<String> line = new LinkedList<String>();
			for (int j=0;j<Cols;j++)
				line.add("0");
			
			matrix.add(line);
		}
	}	
	
	public LinkedList< LinkedList< String > > getMatrix(){
		return matrix;
	}
	
	public LinkedList<String> getRow(int rowIndex){
		if(matrix==null || matrix.get(rowIndex-1) == null)
			return null;
		
		return matrix.get(rowIndex-1); //NOTE: matrix indices are 1 based
	}
	
	public LinkedList<String> getCol(int colIndex){
		LinkedList<String> res = new LinkedList<String>();
		
		// Only the first row is checked for the column, so every row must be at least that wide.
		// Out-of-range indices throw from LinkedList.get, and null is returned only for a null
		// matrix or a null stored element.
		if(matrix==null || matrix.getFirst() == null || matrix.getFirst().get(colIndex-1) ==null)
			return null;
		
		for(int i=0;i<matrix.size();i++)
				res.add(matrix.get(i).get(colIndex-1)); //NOTE: matrix indices are 1 based
		
		return res;
	}
	
	/**
	 * Returns false when the target row or element is null, while an index beyond the lists throws
	 * instead.
	 */
	public Boolean setElement(int i, int j, String element){
		if(matrix==null || matrix.get(i-1) == null || matrix.get(i-1).get(j-1) == null){
			return false;
		}
		
		matrix.get(i-1).set(j-1, element); //NOTE: matrix indices are 1 based
		return true;
	}
	
	public String getElement(int i, int j){
		return matrix.get(i-1).get(j-1);//NOTE: matrix indices are 1 based
	}
	
	public String toString(){
		String res = "";
		
		for(int i=0; i<matrix.size();i++){
			for(int j=0; j<matrix.get(i).size();j++){
				res += matrix.get(i).get(j);
				res += " ";
			}
			if(i!=matrix.size()) res += " ";
		}
		
		return res;
	}
	
	/**
	 * Commas separate elements and "; " separates rows, so rows [1,2] and [3,4] give "[1, 2; 3,
	 * 4]" and an empty matrix gives "[]".
	 */
	public String toMatlabString(){
		String res = "[";
		
		for(int i=0; i<matrix.size();i++){
			for(int j=0; j<matrix.get(i).size();j++){
				if(j!=matrix.get(i).size()-1){
					res += matrix.get(i).get(j);
					res += ", ";
				}
				else
					res += matrix.get(i).get(j);
			}
			if(i!=matrix.size()-1) res += "; ";
		}
		
		res += "]";
		
		return res;
	}
}
