/*
 * Holds the element, attribute and value names used to read and write the DAE XML, plus three
 * static lookups that turn attribute text into the enums of xmlVariable. Each lookup compares its
 * argument with the matching constants by exact, case-sensitive equals, returns at the first match
 * and returns null for text it does not know, so callers must handle null. Because equals is
 * called on the argument itself, passing a null string throws NullPointerException. The constants
 * are public static, so other classes read them directly; xmlBltBlock, for example, passes the
 * same "ordered" and "known" text to xmlDocument.getVariable.
 */
package converters.converterModelica.xml;

/**
 * XmlDocument: it contains string about the DAE xml
 *
 */
public class xmlDocumentConstants {
	public static final String schemaLang= "http://www.w3.org/2001/XMLSchema";
	/**
	 * XML declaration text; it names UTF-8, so whatever writes it out must really encode the
	 * stream as UTF-8.
	 */
	public static final String HEADER 	= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	//xml with xlink support
	public static final String DAE_OPEN	= "dae xmlns:p1=\"http://www.w3.org/1998/Math/MathML\" "
			+ "xmlns:xlink=\"http://www.w3.org/1999/xlink\" "
			+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
	+ "xsi:noNamespaceSchemaLocation=\"http://schemas.example/Projects/AutoEdit/Images/DAE.xsd\"";
	/**
	 * Neither DAE_OPEN nor DAE_CLOSE carries angle brackets or a slash, so whoever writes the root
	 * tags must add them; DAE_OPEN also carries the namespace and schema-location attributes,
	 * which belong only on the opening tag.
	 */
	public static final String DAE_CLOSE = "dae";
	public static final String LABEL = "label";
	public static final String ANCHOR = "anchor";
	public static final String ALGORITHM_NAME = "algorithmName";

	public static final String ELEMENT = "element";
	/**
	 * A trailing underscore marks the capitalised form of a name that also exists in lower case,
	 * as in element and Element.
	 */
	public static final String ELEMENT_ = "Element";
	public static final String INDEX = "index";
	public static final String LIST_ = "List";

	public static final String DIMENSION = "dimension";
	public static final String ID = "id";
	public static final String ID_ = "Id";
	public static final String EXP_STRING = "string";
	public static final String INVOLVED = "involved";
	public static final String ADDITIONAL_INFO = "additionalInfo";
	public static final String SOLVING_INFO = "solvingInfo";

	public static final String VARIABLES = "variables";
	public static final String VARIABLES_ = "Variables";
	/**
	 * These are the list names xmlBltBlock passes to xmlDocument.getVariable: ordered for the
	 * variables solved by blocks and state variables, known for parameters, constants and inputs.
	 */
	public static final String ORDERED = "ordered";
	public static final String KNOWN = "known";
	public static final String EXTERNAL = "external";


	public static final String CLASSES = "classes";
	public static final String CLASSES_ = "Classes";
	public static final String CLASS = "class";
	public static final String CLASS_ = "Class";
	
	public static final String NAMES_ = "Names";

	public static final String VARIABLE = "variable";
	//atributi delle variabili
	public static final String VAR_ID = "id";
	public static final String VAR_NAME = "name";
	public static final String VAR_INDEX = "index";
	public static final String VAR_ORIGNAME = "origName";
	/**
	 * Values of the stateSelect attribute; no lookup here turns them into an enum, so they stay
	 * plain strings.
	 */
	public static final String STATE_SELECT_NEVER 	= "Never";	
	public static final String STATE_SELECT_AVOID  	= "Avoid";
	public static final String STATE_SELECT_DEFAULT 	= "Default";
	public static final String STATE_SELECT_PREFER 	= "Prefer";
	public static final String STATE_SELECT_ALWAYS 	= "Always";	

			
	public static final String VAR_FLOW = "flow";
	public static final String VAR_FLOW_FLOW = "Flow";
	public static final String VAR_FLOW_NONFLOW = "NonFlow";
	public static final String VAR_FLOW_NONCONNECTOR = "NonConnector";


	public static final String VAR_STREAM = "stream";
	public static final String VAR_STREAM_STREAM = "Stream";
	public static final String VAR_STREAM_NONSTREAM = "NonStream";
	public static final String VAR_STREAM_NONSTREAM_CONNECTOR = "NonStreamConnector";


	public static final String VAR_VARIABILITY = "variability";
	/**
	 * Values of the variability attribute; getVariability maps the four continuous forms plus
	 * parameter and constant, while discrete and externalObject have no branch and come back as
	 * null.
	 */
	public static final String VARIABILITY_CONTINUOUS = "continuous";
	public static final String VARIABILITY_CONTINUOUS_STATE = "continuousState";
	public static final String VARIABILITY_CONTINUOUS_DUMMYDER = "continuousDummyDer";
	public static final String VARIABILITY_CONTINUOUS_DUMMYSTATE = "continuousDummyState";

	public static final String VARIABILITY_DISCRETE = "discrete";
	public static final String VARIABILITY_PARAMETER = "parameter";
	public static final String VARIABILITY_CONSTANT = "constant";
	public static final String VARIABILITY_EXTERNALOBJECT = "externalObject";
	
	public static final String VAR_TYPE = "type";
	/**
	 * Values of the type attribute; Enum and enumeration differ in both case and spelling and map
	 * to two separate enum constants in getType.
	 */
	public static final String VARTYPE_INTEGER 	= "Integer";
	public static final String VARTYPE_REAL 	= "Real";
	public static final String VARTYPE_STRING 	= "String";
	public static final String VARTYPE_BOOLEAN 	= "Boolean";
	public static final String VARTYPE_ENUM 	= "Enum";
	public static final String VARTYPE_ENUMERATION = "enumeration";
	public static final String VARTYPE_EXTERNALOBJECT 	= "ExternalObject";
	
	public static final String VAR_DIRECTION = "direction";
	/**
	 * Values of the direction attribute, all three of which getDirection maps.
	 */
	public static final String VARDIR_INPUT = "input";
	public static final String VARDIR_OUTPUT = "output";
	public static final String VARDIR_NONE = "none";

	public static final String VAR_FIXED = "fixed";

	public static final String VAR_COMMENT = "comment";


	public static final String VAR_ATTRIBUTES_VALUES = "attributesValues";
	public static final String VAR_ATTR_QUANTITY = "quantity";
	public static final String VAR_ATTR_UNIT = "unit";
	public static final String VAR_ATTR_DISPLAY_UNIT = "displayUnit";	
	public static final String VAR_ATTR_STATESELECT = "stateSelect";
	public static final String VAR_ATTR_MINVALUE = "minValue";
	public static final String VAR_ATTR_MAXVALUE = "maxValue";
	public static final String VAR_ATTR_NOMINAL = "nominal";
	public static final String VAR_ATTR_INITIALVALUE = "initialValue";
	/**
	 * Same value as VAR_FIXED, so both constants name the same attribute.
	 */
	public static final String VAR_ATTR_FIXED = "fixed";
	public static final String BIND_VALUE_EXPRESSION = "bindValueExpression";
	public static final String BIND_EXPRESSION = "bindExpression";
	public static final String BIND_VALUE = "bindValue";
	
	public static final String SUBSCRIPT = "subScript";
	
	public static final String HASH_TB_CREFS_LIST = "hashTb";
	public static final String HASH_TB_STRING_LIST_OLDVARS = "hashTbOldVars";
		
	public static final String EQUATIONS = "equations";
	public static final String EQUATIONS_ = "Equations";
	public static final String SIMPLE = "simple";
	public static final String INITIAL = "initial";
	public static final String ZERO_CROSSING = "zeroCrossing";
	public static final String ARRAY_OF_EQUATIONS = "arrayOfEquations";
	
	public static final String EQUATION = "equation";
	public static final String EQUATION_ = "Equation";
	public static final String SOLVED = "solved";
	public static final String SOLVED_ = "Solved";
	public static final String WHEN = "when";
	public static final String WHEN_ = "When";
	public static final String RESIDUAL = "residual";
	public static final String RESIDUAL_ = "Residual";

	
	
	public static final String ALGORITHM = "algorithm";
	public static final String ALGORITHM_REF = "algorithm_ref";
	public static final String ARRAY_EQUATION = "arrayEquation";


	public static final String ALGORITHMS = "algorithms";
	public static final String MATCHING_ALGORITHM = "matchingAlgorithm";
	public static final String SOLVED_IN = "solvedIn";
	public static final String BLT_REPRESENTATION = "bltRepresentation";
	public static final String BLT_BLOCK = "bltBlock";
	public static final String ORIGINAL_INCIDENCE_MATRIX = "originalIncidenceMatrix";

	// MathML
	public static final String MATH = "math";
	// subcategory = proper MathML tags
	public static final String MathML = "MathML";
	public static final String MathMLApply = "apply";
	/**
	 * MathML namespace URI; it repeats the namespace bound to the p1 prefix inside DAE_OPEN, so
	 * the two must change together.
	 */
	public static final String MathMLWeb = "http://www.w3.org/1998/Math/MathML";		// web address 
	public static final String MathMLXmlns = "xmlns";
	public static final String MathMLType = "type";
	/**
	 * In MathML, cn holds a numeric literal and ci holds an identifier, which is how variables
	 * appear inside equation trees.
	 */
	public static final String MathMLNumber = "cn";
	public static final String MathMLVariable = "ci";
	public static final String MathMLConstant = "constant";
	public static final String MathMLInteger = "integer";
	public static final String MathMLReal = "real";
	public static final String MathMLVector = "vector";
	public static final String MathMLMatrixrow = "matrixrow";
	public static final String MathMLMatrix = "matrix";
	public static final String MathMLTrue = "true";
	public static final String MathMLFalse = "false";
	public static final String MathMLAnd = "and";
	public static final String MathMLOr = "or";
	public static final String MathMLNot = "not";
	/**
	 * Relational operators carry the MathML element names eq, lt, leq, gt, geq and neq rather than
	 * symbols.
	 */
	public static final String MathMLEqual = "eq";
	public static final String MathMLLessThan = "lt";
	public static final String MathMLLessEqualThan = "leq";
	public static final String MathMLGreaterThan = "gt";
	public static final String MathMLGreaterEqualThan = "geq";
	public static final String MathMLEquivalent = "equivalent";
	public static final String MathMLNotEqual = "neq";
	public static final String MathMLPlus = "plus";
	public static final String MathMLMinus = "minus";
	public static final String MathMLTimes = "times";
	public static final String MathMLDivide = "divide";
	public static final String MathMLPower = "power";
	public static final String MathMLTranspose = "transpose";
	public static final String MathMLScalarproduct = "scalarproduct";
	public static final String MathMLVectorproduct = "vectorproduct";
	public static final String MathMLInterval = "interval";
	public static final String MathMLSelector = "selector";
	/**
	 * A MathML conditional is a piecewise element holding piece branches and an optional otherwise
	 * branch, which is what these three names stand for.
	 */
	public static final String MathMLIfClause = "piecewise";
	public static final String MathMLIfBranch = "piece";
	public static final String MathMLElseBranch = "otherwise";
	public static final String MathMLOperator = "mo";
	public static final String MathMLArccos = "arccos";
	public static final String MathMLArcsin = "arcsin";
	public static final String MathMLArctan = "arctan";
	public static final String MathMLLn = "ln";
	public static final String MathMLLog = "log";
	
	//type of equations considered
	public static final String[] EQUATIONS_TYPES={	"equation",
													"arrayEquation",
													"solvedEquation",
													"whenEquation",
													"residualEquation",
													"algorithm"
											 	}; 
													
	/**
	 * Maps variability attribute text to xmlVariable.Variability, for example "continuousState"
	 * gives VARIABILITY_CONTINUOUS_STATE, while "Continuous" with a capital letter matches nothing
	 * and gives null.
	 */
	public static xmlVariable.Variability getVariability(String variability){
		if (variability.equals(xmlDocumentConstants.VARIABILITY_CONTINUOUS)){
			return xmlVariable.Variability.VARIABILITY_CONTINUOUS;
		}else if (variability.equals(xmlDocumentConstants.VARIABILITY_CONTINUOUS_STATE)){
			return xmlVariable.Variability.VARIABILITY_CONTINUOUS_STATE;
		}else if (variability.equals(xmlDocumentConstants.VARIABILITY_CONTINUOUS_DUMMYDER)){
			return xmlVariable.Variability.VARIABILITY_CONTINUOUS_DUMMYDER;
		}else if (variability.equals(xmlDocumentConstants.VARIABILITY_CONTINUOUS_DUMMYSTATE)){
			return xmlVariable.Variability.VARIABILITY_CONTINUOUS_DUMMYSTATE;
		}else if (variability.equals(xmlDocumentConstants.VARIABILITY_PARAMETER)){
			return xmlVariable.Variability.VARIABILITY_PARAMETER;
		}else if (variability.equals(xmlDocumentConstants.VARIABILITY_CONSTANT)){
			return xmlVariable.Variability.VARIABILITY_CONSTANT;
		}
		// Reached for discrete, externalObject or any unknown text; the null is the only sign of
		// failure, as no exception is thrown.
		return null;
	}

	/**
	 * Maps direction attribute text to xmlVariable.Direction, for example "input" gives
	 * VARDIR_INPUT; the comparison is exact, so "Input" falls through.
	 */
	public static xmlVariable.Direction getDirection(String direction){
		if (direction.equals(xmlDocumentConstants.VARDIR_INPUT)){
			return xmlVariable.Direction.VARDIR_INPUT;
		}else if (direction.equals(xmlDocumentConstants.VARDIR_OUTPUT)){
			return xmlVariable.Direction.VARDIR_OUTPUT;
		}else if (direction.equals(xmlDocumentConstants.VARDIR_NONE)){
			return xmlVariable.Direction.VARDIR_NONE;
		}
		// Any text other than input, output or none ends here with null, which a caller must tell
		// apart from VARDIR_NONE.
		return null;
	}

	/**
	 * Maps type attribute text to xmlVariable.Type, for example "Real" gives VARTYPE_REAL but
	 * "real", the lower-case value of MathMLReal, gives null.
	 */
	public static xmlVariable.Type getType(String type){
		if (type.equals(xmlDocumentConstants.VARTYPE_INTEGER)){
			return xmlVariable.Type.VARTYPE_INTEGER;
		}else if (type.equals(xmlDocumentConstants.VARTYPE_REAL)){
			return xmlVariable.Type.VARTYPE_REAL;
		}else if (type.equals(xmlDocumentConstants.VARTYPE_STRING)){
			return xmlVariable.Type.VARTYPE_STRING;
		}else if (type.equals(xmlDocumentConstants.VARTYPE_BOOLEAN)){
			return xmlVariable.Type.VARTYPE_BOOLEAN;		
		}else if (type.equals(xmlDocumentConstants.VARTYPE_ENUM)){
			return xmlVariable.Type.VARTYPE_ENUM;		
		}else if (type.equals(xmlDocumentConstants.VARTYPE_ENUMERATION)){
			return xmlVariable.Type.VARTYPE_ENUMERATION;
		}else if (type.equals(xmlDocumentConstants.VARTYPE_EXTERNALOBJECT)){
			return xmlVariable.Type.VARTYPE_EXTERNALOBJECT;
		}	
		
		// Unknown or differently cased type names return null instead of a default type.
		return null;
	}
	
	
}
