/*
 * Validates one XML file against an XML Schema, parses it into a DOM tree and pulls equations,
 * variables and bltBlock elements out of that tree with XPath queries. Readers parse on first need
 * and keep what they extract in list fields, so later calls reuse those lists, and the two delete
 * methods force the lists to be rebuilt from the parsed tree. validateXML and parseFile are
 * independent, and parsing neither waits for nor requires a successful validation. The filters by
 * variability or direction merge the ordered, known and external lists and return the cached
 * objects themselves. Most failures are printed and become false, null or shorter lists.
 */
package converters.converterModelica.xml;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import converters.converterModelica.xml.xmlVariable.Direction;
import converters.converterModelica.xml.xmlVariable.Variability;

public class xmlDocument {

	/**
	 * Created once per instance and used only by the constructor to compile the schema found at
	 * schemaPath.
	 */
	final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
	Schema schema;
	Validator validator;
	String xmlDoc;
	String schemaPath;
	DocumentBuilder docBuilder;
	/**
	 * Stays null until parseFile succeeds. Each reader that needs the tree calls parseFile first
	 * while it is still null, and none of them checks whether that call failed.
	 */
	Document doc = null;
	DocumentBuilderFactory docBuilderFactory;
	/**
	 * Each cached list below counts as not loaded while it is null or empty. A section with no
	 * matching elements is therefore queried again on every call, and the delete methods set the
	 * lists to null to force a reload.
	 */
	LinkedList<xmlEquation> equations = new LinkedList<xmlEquation>();
	LinkedList<xmlEquation> simpleEquations = new LinkedList<xmlEquation>();
	LinkedList<xmlEquation> initialEquations = new LinkedList<xmlEquation>();
	LinkedList<xmlVariable> orderedVariables = new LinkedList<xmlVariable>();
	LinkedList<xmlVariable> knownVariables = new LinkedList<xmlVariable>();
	LinkedList<xmlVariable> externalVariables = new LinkedList<xmlVariable>();
	/**
	 * Filled only by getXmlBltBlocks; printBltBlocks reads this list but never stores what it
	 * finds.
	 */
	LinkedList<xmlBltBlock> xmlBltBlocks = new LinkedList<xmlBltBlock>();

	/**
	 * Only configures the parser; nothing is read until validateXML, parseFile or a getter runs.
	 * Any failure here is printed and swallowed; the parser is set up before the schema is read,
	 * so a bad schema leaves only schema or validator null.
	 */
	public xmlDocument(String xmlDoc, String schemaPath) {
		try {
			this.xmlDoc = xmlDoc;
			this.schemaPath = schemaPath;
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilderFactory.setIgnoringElementContentWhitespace(true);
			// do not resolve external entities while parsing
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references are left as reference nodes in the DOM rather than being expanded
			// into their text.
			docBuilderFactory.setExpandEntityReferences(false);
			// schemaPath is passed to StreamSource as a system identifier. If compiling fails
			// here, validator is never created and validateXML fails later.
			schema = factory.newSchema(new StreamSource(schemaPath));
			validator = schema.newValidator();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns true only when validate completes for xmlDoc, which is also used as a system
	 * identifier. A SAXException means the document broke the schema or was not well formed; it
	 * prints a message and gives false. Any other exception, including the NullPointerException
	 * raised when the constructor left validator null, is printed and also gives false. The DOM
	 * tree is not built here.
	 */
	public boolean validateXML() {
		try {

			System.out.println("Starting to read ..." + xmlDoc + "...");
			validator.validate(new StreamSource(xmlDoc));
			System.out.println("Validation successfull of " + xmlDoc + ".");
			return true;
		} catch (SAXException ex) {
			System.out.println("An error occurred when trying to validate "
					+ xmlDoc);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Creates a fresh DocumentBuilder on each call, parses xmlDoc as a file path into doc and
	 * returns true on success. On failure it prints the cause and returns false, leaving doc as it
	 * was, which is null unless an earlier call succeeded. The factory is not set to validate and
	 * has no schema, so a file that breaks the schema still parses.
	 */
	public Boolean parseFile() {
		/* parse the XML document into a DOM tree */
		System.out.println("Parsing XML file... " + xmlDoc);
		
		try {
			docBuilder = docBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			System.out.println("Wrong parser configuration: " + e.getMessage());

			return false;
		}
		File sourceFile = new File(xmlDoc);
		try {
			doc = docBuilder.parse(sourceFile);
		} catch (SAXException e) {
			System.out.println("Wrong XML file structure: " + e.getMessage());
			return false;
		} catch (IOException e) {
			System.out
					.println("Could not read source file: " + e.getMessage());
			return false;
		}
		System.out.println("XML file parsed");
		return true;
	}

	public Validator getValidator() {
		return validator;
	}

	public Schema getSchema() {
		return schema;
	}

	/**
	 * Parses on first use. If parsing fails, doc is still null and null is returned.
	 */
	public Document getDocument() {

		if (doc == null)
			parseFile();

		return doc;
	}

	/**
	 * Returns the text between the last platform separator and the last dot. For example,
	 * models/plant.xml with separator / gives sep 6 and dot 12, so the result is plant. With no
	 * separator, sep is -1 and the name starts at index 0. The path must have a dot after its last
	 * separator, or substring throws.
	 */
	public String getFileName() {
		int dot = xmlDoc.lastIndexOf('.');
		int sep = xmlDoc.lastIndexOf(System.getProperty("file.separator"));
		return xmlDoc.substring(sep + 1, dot);
	}

	/**
	 * The empty string selects the plain equations section, and simple and initial select the
	 * other two; any other key gives null. Callers receive the cached list itself, so changes they
	 * make to it persist. EquationType must not be null, because equals is called on it.
	 */
	public LinkedList<xmlEquation> getEquations(String EquationType) {
		if (EquationType.equals("")) {

			if (equations == null || equations.size() == 0)
				equations = getEquationsList("//equations//");
			return equations;

		} else if (EquationType.equals("simple")) {

			if (simpleEquations == null || simpleEquations.size() == 0)
				simpleEquations = getEquationsList("//simpleEquations//");
			return simpleEquations;

		} else if (EquationType.equals("initial")) {

			if (initialEquations == null || initialEquations.size() == 0)
				initialEquations = getEquationsList("//initialEquations//");
			return initialEquations;
		} else
			return null;

	}

	/**
	 * Builds one XPath for each chosen entry of EQUATIONS_TYPES by appending it to the prefix,
	 * such as //equations// followed by entry 0. The queries run in that order, so the result is
	 * grouped by type and kept in document order within each group.
	 */
	private LinkedList<xmlEquation> getEquationsList(String xpathPrefix) {

		LinkedList<xmlEquation> tmpEquationslist = new LinkedList<xmlEquation>();
		LinkedList<String> xpaths = new LinkedList<String>();
		/* only some of the equation types are queried */
		for (int w = 0; w < xmlDocumentConstants.EQUATIONS_TYPES.length; w++)
			if (w == 0 || w == 1 || w == 2 || w == 4)
				xpaths.add(xpathPrefix + xmlDocumentConstants.EQUATIONS_TYPES[w]);
		
		
		try {
			for (int j = 0; j < xpaths.size(); j++) {
				// Parsing is tried again before each query while doc is still null.
				if(doc == null){
					parseFile();
				}
				NodeList nodelist = XPathAPI.selectNodeList(doc, xpaths.get(j));
				for (int i = 0; i < nodelist.getLength(); i++) {
					// Each match must be an element with a numeric id attribute. Its text is the
					// node value of its first child; with no child, item(0) is null and the call
					// throws. These runtime exceptions are not caught here, so no partial list
					// comes back.
					Element elem = (Element) nodelist.item(i);
					String idString = elem.getAttribute("id");
					Integer idInt = Integer.parseInt(idString);
					tmpEquationslist.add(new xmlEquation(idInt,
							elem.getChildNodes().item(0).getNodeValue()));
				}

			}
		} catch (TransformerException e) {
			// Only XPath errors are caught. Equations gathered by earlier queries are still
			// returned.
			e.printStackTrace();
		}

		return tmpEquationslist;
	}

	/**
	 * Every branch follows the same steps. It loads the list if needed and tries position id - 1
	 * first, assuming ids are 1-based positions; if that misses, it scans the list by id. For ids
	 * 1, 2, 3 and id 3, get(2) matches and a new copy is returned. For ids 5, 6, 7 and id 2,
	 * get(1) has id 6, the scan finds nothing, and null comes back. A scan hit returns the cached
	 * object itself, not a copy. id must not be null, because id > 0 unboxes it.
	 */
	public xmlEquation getEquation(String EquationType, Integer id) {

		if (EquationType.equals("")) {

			if (equations == null || equations.size() == 0)
				equations = getEquationsList("//equations//");

			xmlEquation tmpEquation = null;

			// id > 0 together with size >= id keeps id - 1 inside the list. Ids that are zero,
			// negative or past the end go straight to the scan.
			if (id > 0 && equations.size() >= id) {
				tmpEquation = new xmlEquation(equations.get(id - 1)
						.getEquationId(),
						equations.get(id - 1).getEquationString());
			}
			if (tmpEquation != null && tmpEquation.getEquationId().equals(id)) {

				return tmpEquation;
			} else {
				/*
				 * the id does not match the position, search the whole list
				 */
				for (int i = 0; i < equations.size(); i++) {
					if (equations.get(i).getEquationId().equals(id))
						return equations.get(i);
				}
				return null;

			}
		} else if (EquationType.equals("simple")) {

			// The simple and initial branches repeat the plain one, each using its own list and
			// XPath prefix.
			if (simpleEquations == null || simpleEquations.size() == 0)
				simpleEquations = getEquationsList("//simpleEquations//");
			xmlEquation tmpEquation = null;

			if (id > 0 && simpleEquations.size() >= id) {
				tmpEquation = new xmlEquation(simpleEquations.get(id - 1)
						.getEquationId(),
						simpleEquations.get(id - 1).getEquationString());
			}

			if (tmpEquation != null && tmpEquation.getEquationId().equals(id)) {

				return tmpEquation;

			} else {
				/*
				 * the id does not match the position, search the whole list
				 */
				for (int i = 0; i < simpleEquations.size(); i++) {

					if (simpleEquations.get(i).getEquationId().equals(id))
						return simpleEquations.get(i);
				}
				return null;

			}

		} else if (EquationType.equals("initial")) {

			if (initialEquations == null || initialEquations.size() == 0)
				initialEquations = getEquationsList("//initialEquations//");
			xmlEquation tmpEquation = null;

			if (id > 0 && initialEquations.size() >= id) {
				tmpEquation = new xmlEquation(initialEquations.get(id - 1)
						.getEquationId(), initialEquations.get(id - 1)
						.getEquationString());
			}

			if (tmpEquation != null && tmpEquation.getEquationId().equals(id)) {

				return tmpEquation;

			} else {
				/*
				 * the id does not match the position, search the whole list
				 */
				for (int i = 0; i < initialEquations.size(); i++) {

					if (initialEquations.get(i).getEquationId().equals(id))
						return initialEquations.get(i);
				}
				return null;

			}

		} else {
			return null;
		}
	}

	/**
	 * Drops only the cached lists and keeps doc. The next getEquations or getEquation rebuilds
	 * them from the already parsed tree without reading the file again.
	 */
	public void deleteEquations() {

		equations = null;
		simpleEquations = null;
		initialEquations = null;

	}

	/**
	 * ordered, known and external each load and cache their own section's variable elements. Any
	 * other key returns the externalVariables field as it stands, without loading it, so the
	 * result can be empty, or null after deleteVariables.
	 */
	public LinkedList<xmlVariable> getVariables(String VariableType) {

		if (VariableType.equals("ordered")) {

			if (orderedVariables == null || orderedVariables.size() == 0)
				orderedVariables = getVariablesList("//orderedVariables//variable");
			return orderedVariables;

		} else if (VariableType.equals("known")) {

			if (knownVariables == null || knownVariables.size() == 0)
				knownVariables = getVariablesList("//knownVariables//variable");
			return knownVariables;

		} else if (VariableType.equals("external")) {

			if (externalVariables == null || externalVariables.size() == 0)
				externalVariables = getVariablesList("//externalVariables//variable");
			return externalVariables;
		}
		return externalVariables;
	}

	private LinkedList<xmlVariable> getVariablesList(String xpath) {

		LinkedList<xmlVariable> tmpVariablelist = new LinkedList<xmlVariable>();

		try {
			if(doc == null){
				parseFile();
			}

			NodeList nodelist = XPathAPI.selectNodeList(doc, xpath);

			for (int i = 0; i < nodelist.getLength(); i++) {
				Element elem = (Element) nodelist.item(i);

				// The id attribute must be numeric, or Integer.valueOf throws NumberFormatException.
				Integer id = Integer.valueOf(elem.getAttribute("id"));
				String name = elem.getAttribute("name");
				String variability = elem.getAttribute("variability");
				String direction = elem.getAttribute("direction");
				String type = elem.getAttribute("type");

				xmlVariable tmpVariable = new xmlVariable(id, name,
						variability, direction, type);

				String xpath_bindValue = xpath + "[@id=" + id + "]//"
						+ "bindExpression";
				NodeList nodelistBindExp = XPathAPI.selectNodeList(doc,
						xpath_bindValue);

				if (nodelistBindExp.getLength() > 0) {
					Element bindExp = (Element) nodelistBindExp.item(0);
					// Element.getAttribute gives an empty string, not null, for an absent
					// attribute. A missing string here, or a missing minValue, maxValue, nominal
					// or initialValue below, is therefore stored as an empty string.
					if (bindExp.getAttribute("string") != null)
						tmpVariable.bindValueExpression = bindExp.getAttribute("string");
				}
				if (elem.getAttribute("minValue") != null)
					tmpVariable.minValue = elem.getAttribute("minValue");
				if (elem.getAttribute("maxValue") != null)
					tmpVariable.maxValue = elem.getAttribute("maxValue");
				if (elem.getAttribute("nominal") != null)
					tmpVariable.nominalValue = elem.getAttribute("nominal");
				if (elem.getAttribute("initialValue") != null)
					tmpVariable.initialValue = elem.getAttribute("initialValue");
				// parseBoolean yields true only for the text true in any letter case, so an absent
				// or different fixed value sets false.
				if (elem.getAttribute("fixed") != null)
					tmpVariable.fixed = Boolean.parseBoolean(elem.getAttribute("fixed"));
				tmpVariablelist.add(tmpVariable);
			}

		} catch (TransformerException e) {
			// An XPath failure is printed, and the variables built before it are returned.
			e.printStackTrace();
		}

		return tmpVariablelist;
	}

	/**
	 * Reads position id - 1 and copies that variable before comparing ids, so ids are expected to
	 * be 1-based positions. If that position is out of the list or the copy's id differs, the
	 * cached list is scanned and the cached object itself is returned.
	 */
	public xmlVariable getVariable(String VariableType, Integer id) {

		if (VariableType.equals("ordered")) {

			if (orderedVariables == null || orderedVariables.size() == 0)
				orderedVariables = getVariablesList("//orderedVariables//variable");
			// id < 1 is tested first so that id - 1 never indexes below zero; a null id throws
			// when it is unboxed.
			xmlVariable tmpVariable = (id < 1 || orderedVariables.size() < id) ? null : new xmlVariable(
					orderedVariables.get(id - 1).getVariableId(),
					orderedVariables.get(id - 1).getVariableName(),
					orderedVariables.get(id - 1).getVariableBindValueExpression(),
					orderedVariables.get(id - 1).getVariableMaxValue(),
					orderedVariables.get(id - 1).getVariableMinValue(),
					orderedVariables.get(id - 1).getVariableNominal(),
					orderedVariables.get(id - 1).getVariableInitialValue(),
					orderedVariables.get(id - 1).getVariableFixed(),
					orderedVariables.get(id - 1).getVariableVariability(),
					orderedVariables.get(id - 1).getVariableDirection(),
					orderedVariables.get(id - 1).getVariableType());

			if (tmpVariable != null && tmpVariable.getVariableId().equals(id)) {
				return tmpVariable;
			} else {
				for (int i = 0; i < orderedVariables.size(); i++) {

					if (orderedVariables.get(i).getVariableId().equals(id))
						return orderedVariables.get(i);

				}
				return null;
			}

		} else if (VariableType.equals("known")) {
			// The known and external branches repeat the ordered one on their own lists; any other
			// type gives null.
			if (knownVariables == null || knownVariables.size() == 0)
				knownVariables = getVariablesList("//knownVariables//variable");
			xmlVariable tmpVariable = (id < 1 || knownVariables.size() < id) ? null : new xmlVariable(
					knownVariables.get(id - 1).getVariableId(),
					knownVariables.get(id - 1).getVariableName(),
					knownVariables.get(id - 1).getVariableBindValueExpression(),
					knownVariables.get(id - 1).getVariableMaxValue(),
					knownVariables.get(id - 1).getVariableMinValue(),
					knownVariables.get(id - 1).getVariableNominal(), knownVariables
							.get(id - 1).getVariableInitialValue(),
					knownVariables.get(id - 1).getVariableFixed(),
					knownVariables.get(id - 1).getVariableVariability(),
					knownVariables.get(id - 1).getVariableDirection(),
					knownVariables.get(id - 1).getVariableType());

			if (tmpVariable != null && tmpVariable.getVariableId().equals(id)) {
				return tmpVariable;
			} else {
				for (int i = 0; i < knownVariables.size(); i++) {

					if (knownVariables.get(i).getVariableId().equals(id))
						return knownVariables.get(i);

				}
				return null;
			}

		} else if (VariableType.equals("external")) {
			if (externalVariables == null || externalVariables.size() == 0)
				externalVariables = getVariablesList("//externalVariables//variable");

			xmlVariable tmpVariable = (id < 1 || externalVariables.size() < id) ? null : new xmlVariable(
					externalVariables.get(id - 1).getVariableId(),
					externalVariables.get(id - 1).getVariableName(),
					externalVariables.get(id - 1).getVariableBindValueExpression(),
					externalVariables.get(id - 1).getVariableMaxValue(),
					externalVariables.get(id - 1).getVariableMinValue(),
					externalVariables.get(id - 1).getVariableNominal(),
					externalVariables.get(id - 1).getVariableInitialValue(),
					externalVariables.get(id - 1).getVariableFixed(),
					externalVariables.get(id - 1).getVariableVariability(),
					externalVariables.get(id - 1).getVariableDirection(),
					externalVariables.get(id - 1).getVariableType());

			if (tmpVariable != null && tmpVariable.getVariableId().equals(id)) {
				return tmpVariable;
			} else {
				for (int i = 0; i < externalVariables.size(); i++) {

					if (externalVariables.get(i).getVariableId().equals(id))
						return externalVariables.get(i);

				}
				return null;
			}
		} else
			return null;

	}

	/**
	 * Loads any of the three lists not yet cached, then returns a new list of the cached variables
	 * whose variability equals var: ordered first, then known, then external. The entries are the
	 * cached objects, so changes made to them show in every other getter. A variable with null
	 * variability throws at compareTo.
	 */
	private LinkedList<xmlVariable> getVariablesByVariability(Variability var) {
		if (orderedVariables == null || orderedVariables.size() == 0)
			orderedVariables = getVariablesList("//orderedVariables//variable");

		if (knownVariables == null || knownVariables.size() == 0)
			knownVariables = getVariablesList("//knownVariables//variable");

		if (externalVariables == null || externalVariables.size() == 0)
			externalVariables = getVariablesList("//externalVariables//variable");

		LinkedList<xmlVariable> tmp = new LinkedList<xmlVariable>();

		for (int i = 0; i < orderedVariables.size(); i++)
			if (orderedVariables.get(i).getVariableVariability().compareTo(var) == 0)
				tmp.add(orderedVariables.get(i));

		for (int i = 0; i < knownVariables.size(); i++)
			if (knownVariables.get(i).getVariableVariability().compareTo(var) == 0)
				tmp.add(knownVariables.get(i));

		for (int i = 0; i < externalVariables.size(); i++)
			if (externalVariables.get(i).getVariableVariability()
					.compareTo(var) == 0)
				tmp.add(externalVariables.get(i));

		return tmp;
	}

	/**
	 * Runs the same three-list pass as getVariablesByVariability, matching on direction instead.
	 */
	private LinkedList<xmlVariable> getVariablesByDirection(Direction dir) {

		if (orderedVariables == null || orderedVariables.size() == 0)
			orderedVariables = getVariablesList("//orderedVariables//variable");

		if (knownVariables == null || knownVariables.size() == 0)
			knownVariables = getVariablesList("//knownVariables//variable");

		if (externalVariables == null || externalVariables.size() == 0)
			externalVariables = getVariablesList("//externalVariables//variable");

		LinkedList<xmlVariable> tmp = new LinkedList<xmlVariable>();

		for (int i = 0; i < orderedVariables.size(); i++)
			if (orderedVariables.get(i).getVariableDirection().compareTo(dir) == 0)
				tmp.add(orderedVariables.get(i));

		for (int i = 0; i < knownVariables.size(); i++)
			if (knownVariables.get(i).getVariableDirection().compareTo(dir) == 0)
				tmp.add(knownVariables.get(i));

		for (int i = 0; i < externalVariables.size(); i++)
			if (externalVariables.get(i).getVariableDirection()
					.compareTo(dir) == 0)
				tmp.add(externalVariables.get(i));

		return tmp;

	}

	public LinkedList<xmlVariable> getContinuousStateVariables() {
		return getVariablesByVariability(Variability.VARIABILITY_CONTINUOUS_STATE);
	}

	/**
	 * Joins three separate scans into the first result, in this order: continuous, dummy
	 * derivative, then dummy state variables. res is a fresh list, so appending to it leaves the
	 * cached lists unchanged.
	 */
	public LinkedList<xmlVariable> getContinuousAlgebracVariables() {

		LinkedList<xmlVariable> res = getVariablesByVariability(Variability.VARIABILITY_CONTINUOUS);
		LinkedList<xmlVariable> tmp = getVariablesByVariability(Variability.VARIABILITY_CONTINUOUS_DUMMYDER);

		for (int i = 0; i < tmp.size(); i++)
			res.add(tmp.get(i));
		tmp = getVariablesByVariability(Variability.VARIABILITY_CONTINUOUS_DUMMYSTATE);

		for (int i = 0; i < tmp.size(); i++)
			res.add(tmp.get(i));
		return res;

	}

	/**
	 * This method and getContinuousOutputVariables select by direction alone across all three
	 * lists; variability is not checked.
	 */
	public LinkedList<xmlVariable> getContinuousInputVariables() {
		return getVariablesByDirection(Direction.VARDIR_INPUT);
	}

	public LinkedList<xmlVariable> getContinuousOutputVariables() {
		return getVariablesByDirection(Direction.VARDIR_OUTPUT);
	}

	/*
	 * Methods for handling BLT Block
	 */
	public LinkedList<xmlBltBlock> getXmlBltBlocks() {

		// check if already a list and if not create
		if (xmlBltBlocks == null || xmlBltBlocks.size() == 0) {
			/*
			 * Collect which variable is solved in which equation
			 */

			xmlSolvedInList solvedInList = new xmlSolvedInList();

			// The first pass collects every solvedIn element in the document as a pair of variable
			// id and equation id. Both attributes must be numeric. This pass must finish before
			// the blocks are read, because each block line looks up its variable in these pairs.
			try {

				String xpath = "//" + "solvedIn";
				if(doc == null){
					parseFile();
				}

				NodeList nodelist = XPathAPI.selectNodeList(doc, xpath);

				for (int i = 0; i < nodelist.getLength(); i++) {
					Element elem = (Element) nodelist.item(i);

					Integer varId = Integer.valueOf(elem.getAttribute("variableId"));
					Integer eqId = Integer.valueOf(elem.getAttribute("equationId"));
					xmlSolvedIn tmpTupleSol = new xmlSolvedIn(varId, eqId);
					solvedInList.add(tmpTupleSol);

				}

			} catch (TransformerException e) {
				// If the solvedIn query fails, the block pass still runs with whatever pairs were
				// collected.
				e.printStackTrace();
			}

			// Parsing the file to extract the bltBlocks

			try {
				// The second pass turns each bltBlock into a block tied to this document. It adds
				// one line per involvedEquation descendant, in document order, paired with the
				// variable the first pass recorded for that equation.
				String xpath = "//" + "bltBlock";
				if(doc == null){
					parseFile();
				}

				NodeList nodelist = XPathAPI.selectNodeList(doc, xpath);

				for (int i = 0; i < nodelist.getLength(); i++) {
					Element elem = (Element) nodelist.item(i);
					// Each block id must be numeric. Blocks are appended to the field as they are
					// built, so a NumberFormatException on a later block leaves the earlier ones
					// cached, and the next call returns them without reading again.
					Integer bltBlockId = Integer.valueOf(elem.getAttribute("id"));

					xmlBltBlock tmpXmlBltBlock = new xmlBltBlock(bltBlockId,
							this);

					NodeList newlist = elem
							.getElementsByTagName("involvedEquation");
					for (int j = 0; j < newlist.getLength(); j++) {
						Element inElem = (Element) newlist.item(j);
						Integer eqId = Integer.valueOf(inElem.getAttribute("equationId"));
						Integer varId = solvedInList.getVariablesolveInEquation(eqId);
						// add each line of the block
						tmpXmlBltBlock.addLine(eqId, varId);
					}
					// Add the block to the block list
					xmlBltBlocks.add(tmpXmlBltBlock);
				}
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}
		// A document without bltBlock elements leaves the list empty, so both passes run again on
		// every call.
		return xmlBltBlocks;

	}

	/**
	 * Returns the first ordered variable whose name equals var exactly, or null. When needed, the
	 * list is loaded through getVariables, which also stores it in the field.
	 */
	public xmlVariable getOrderedVariableByName(String var) {
		if (orderedVariables == null || orderedVariables.size() == 0)
			orderedVariables = getVariables("ordered");
		for (int i = 0; i < orderedVariables.size(); i++) {
			if (orderedVariables.get(i).getVariableName().equals(var))
				return orderedVariables.get(i);
		}
		return null;
	}

	/**
	 * Matches by id value rather than by position, unlike the fast path of getVariable, and
	 * returns the cached object.
	 */
	public xmlVariable getOrderedVariableById(Integer id) {
		if (orderedVariables == null || orderedVariables.size() == 0)
			orderedVariables = getVariables("ordered");
		for (int i = 0; i < orderedVariables.size(); i++) {
			if (orderedVariables.get(i).getVariableId().equals(id))
				return orderedVariables.get(i);
		}
		return null;
	}

	/**
	 * Known-list counterparts of the two ordered lookups above, with the same loading and
	 * first-match rules.
	 */
	public xmlVariable getKnownVariableByName(String var) {
		if (knownVariables == null || knownVariables.size() == 0)
			knownVariables = getVariables("known");
		for (int i = 0; i < knownVariables.size(); i++) {
			if (knownVariables.get(i).getVariableName().equals(var))
				return knownVariables.get(i);
		}
		return null;
	}

	public xmlVariable getKnownVariableById(Integer id) {
		if (knownVariables == null || knownVariables.size() == 0)
			knownVariables = getVariables("known");
		for (int i = 0; i < knownVariables.size(); i++) {
			if (knownVariables.get(i).getVariableId().equals(id))
				return knownVariables.get(i);
		}
		return null;
	}

	/**
	 * Drops only the variable caches. The next getter rebuilds them from doc without reading the
	 * file again, and xmlBltBlocks keeps its blocks.
	 */
	public void deleteVariables() {
		orderedVariables = null;
		knownVariables = null;
		externalVariables = null;
	}

	public Variability getVariability(String variability) {

		return xmlDocumentConstants.getVariability(variability);
	}

	// print the content of the XML file
	public void printXmlFileContent() {

		// Each getEquations call here loads its section on first use, parsing the file if needed.
		// Later calls reuse the cached list, while an empty section is queried again by every
		// call.
		if (getEquations("") == null) {
			System.out.println("Some errors occoured when printing equations.");
			return;
		} else if (getEquations("").size() != 0) {
			System.out.println("Printing standard equations:");
			for (int i = 0; i < getEquations("").size(); i++) {
				System.out.println("\tId: "
						+ getEquations("").get(i).getEquationId().toString()
						+ " Content: "
						+ getEquations("").get(i).getEquationString());
			}
		} else {
			System.out.println("No equations are present.");
		}

		if (getEquations("simple") == null) {
			System.out
					.println("Some errors occoured when printing simple equations.");
			return;
		} else if (getEquations("simple").size() != 0) {
			System.out.println("Printing simple equations:");
			for (int i = 0; i < getEquations("simple").size(); i++) {
				System.out.println("\tId: "
						+ getEquations("simple").get(i).getEquationId()
								.toString() + " Content: "
						+ getEquations("simple").get(i).getEquationString());
			}
		} else {
			System.out.println("No simple equations are present.");
		}

		if (getEquations("initial") == null) {
			System.out
					.println("Some errors occoured when initial equations.");
			return;
		} else if (getEquations("initial").size() != 0) {
			System.out.println("Printing initial equations:");
			for (int i = 0; i < getEquations("initial").size(); i++) {
				System.out.println("\tId: "
						+ getEquations("initial").get(i).getEquationId()
								.toString() + " Content: "
						+ getEquations("initial").get(i).getEquationString());
			}
		} else {
			System.out.println("No initial equations are present.");
		}

		// The loop test and body call the variable getters again each time. Once a section has
		// items, they return the cached list, so the file is not read again.
		System.out.println("Printing ordered variables:");
		for (int i = 0; i < getVariables("ordered").size(); i++) {
			System.out.println(getVariables("ordered").get(i).variableToString());
		}
		System.out.println("Printing known variables:");
		for (int i = 0; i < getVariables("known").size(); i++) {
			xmlVariable v = getVariables("known").get(i);
			System.out.println(v.variableToString());
		}
		System.out.println("Printing external variables:");
		for (int i = 0; i < getVariables("external").size(); i++) {
			xmlVariable v = getVariables("external").get(i);
			System.out.println(v.variableToString());
		}
		// Each loop test and body calls getVariablesByVariability afresh, which scans all three
		// lists and builds a new result every time. Printing n matches therefore scans the lists
		// about 2n + 1 times.
		System.out.println("Printing state variables:");
		for (int i = 0; i < getVariablesByVariability(Variability.VARIABILITY_CONTINUOUS_STATE)
				.size(); i++) {
			xmlVariable v = getVariablesByVariability(Variability.VARIABILITY_CONTINUOUS_STATE)
					.get(i);
			System.out.println(v.variableToString());
		}
		System.out.println("Printing algebraic variables:");
		for (int i = 0; i < getVariablesByVariability(Variability.VARIABILITY_CONTINUOUS)
				.size(); i++) {
			xmlVariable v = getVariablesByVariability(Variability.VARIABILITY_CONTINUOUS)
					.get(i);
			System.out.println(v.variableToString());
		}
		System.out.println("Printing dummy derivative variables:");
		for (int i = 0; i < getVariablesByVariability(
				Variability.VARIABILITY_CONTINUOUS_DUMMYDER).size(); i++) {
			xmlVariable v = getVariablesByVariability(
					Variability.VARIABILITY_CONTINUOUS_DUMMYDER).get(i);
			System.out.println(v.variableToString());
		}
		System.out.println("Printing dummy state variables:");
		for (int i = 0; i < getVariablesByVariability(
				Variability.VARIABILITY_CONTINUOUS_DUMMYSTATE).size(); i++) {
			xmlVariable v = getVariablesByVariability(
					Variability.VARIABILITY_CONTINUOUS_DUMMYSTATE).get(i);
			System.out.println(v.variableToString());
		}
		// The parameter, input and constant filters draw from the ordered, known and external
		// lists alike, whatever the headings say.
		System.out.println("Printing parameter variables (category known):");
		for (int i = 0; i < getVariablesByVariability(
				Variability.VARIABILITY_PARAMETER).size(); i++) {
			xmlVariable v = getVariablesByVariability(
					Variability.VARIABILITY_PARAMETER).get(i);
			System.out.println(v.variableToString());
		}
		System.out.println("Printing input variables (category known):");
		for (int i = 0; i < getVariablesByDirection(Direction.VARDIR_INPUT)
				.size(); i++) {
			xmlVariable v = getVariablesByDirection(Direction.VARDIR_INPUT).get(
					i);
			System.out.println(v.variableToString());
		}

		System.out.println("Printing output variables:");
		for (int i = 0; i < getVariablesByDirection(Direction.VARDIR_OUTPUT)
				.size(); i++) {
			xmlVariable v = getVariablesByDirection(Direction.VARDIR_OUTPUT)
					.get(i);
			System.out.println(v.variableToString());
		}

		System.out.println("Printing constant variables (category known):");
		for (int i = 0; i < getVariablesByVariability(
				Variability.VARIABILITY_CONSTANT).size(); i++) {
			xmlVariable v = getVariablesByVariability(
					Variability.VARIABILITY_CONSTANT).get(i);
			System.out.println(v.variableToString());
		}
	}

	/* Print the bltBlocks, reading them from the file if none are loaded yet */

	public void printBltBlocks() {

		// When no blocks are cached, this reads bltBlock and involvedEquation elements straight
		// from the tree and prints their ids without storing anything. It does not fill
		// xmlBltBlocks or consult solvedIn data; calling getXmlBltBlocks first makes it print the
		// built blocks instead.
		if (xmlBltBlocks == null || xmlBltBlocks.size() == 0) {

			System.out.println("Blt blocks not initialised. Initialising...");
			LinkedList<xmlBltBlock> bltBlock = new LinkedList<xmlBltBlock>();

			// Parsing the file to extract the bltBlocks

			try {
				String xpath = "//" + "bltBlock";
				if(doc == null){
					parseFile();
				}

				NodeList nodelist = XPathAPI.selectNodeList(doc, xpath);

				for (int i = 0; i < nodelist.getLength(); i++) {
					Element elem = (Element) nodelist.item(i);
					Integer bltBlockId = Integer.valueOf(elem.getAttribute("id"));
					System.out.println("Block found with id:" + bltBlockId);

					NodeList newlist = elem
							.getElementsByTagName("involvedEquation");
					for (int j = 0; j < newlist.getLength(); j++) {
						Element inElem = (Element) newlist.item(j);
						Integer eqId = Integer.valueOf(inElem.getAttribute("equationId"));
						System.out.println("\tBlt block " + bltBlockId
								+ " contains equation:" + eqId);
					}

				}
			} catch (TransformerException e) {
				e.printStackTrace();
			}

		} else {
			// The output format comes entirely from xmlBltBlock.toString.
			System.out.println("Blt blocks already present. Printing...");

			for (int i = 0; i < xmlBltBlocks.size(); i++) {
				System.out.println(xmlBltBlocks.get(i).toString());
			}

		}

	}

}
