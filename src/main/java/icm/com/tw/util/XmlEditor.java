/*
 * Parses an XML asset into one in-memory DOM at construction, answers XPath queries against it,
 * and writes that DOM to a file under external storage. Nodes returned by searchHtmlNodes belong
 * to the same document, so edits made to them are what saveFile later writes; the working order is
 * construct, query and edit, then save.
 */
package icm.com.tw.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlEditor {
	private final String CLASS_NAME = "XmlEditor";
	private DocumentBuilder builder  = null;
	private Document doc = null;
	Context mContext;
	AssetManager assetManager;
	XPathFactory factory = XPathFactory.newInstance();
	XPath path = factory.newXPath();
	XPathExpression xpathExpression = null;
	
	public XmlEditor(Context context, String assetXmlFile) throws ParserConfigurationException, SAXException, IOException
	{
		mContext = context;
		builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		assetManager = mContext.getAssets();
		doc = builder.parse(assetManager.open(assetXmlFile));
	}
	
	public NodeList searchHtmlNodes(String xpathexpression) throws XPathExpressionException {		
		
		// Each call compiles a new expression and overwrites the shared field, so the field only
		// holds the latest query.
		xpathExpression = path.compile(xpathexpression);
		NodeList nodeList = (NodeList)xpathExpression.evaluate(doc,XPathConstants.NODESET);
		
		return nodeList;
		
	}
	
	public void saveFile(String savePath) throws TransformerFactoryConfigurationError, TransformerException {
		// savePath is relative to the external storage root, so "a/b.xml" becomes that root
		// followed by /a/b.xml.
		String s = Environment.getExternalStorageDirectory() + File.separator + savePath;
		File saveFile = new File(s);
		
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		// A Transformer with no stylesheet makes an identity copy, so the whole DOM is serialized
		// as it stands.
		xformer.transform(new DOMSource(doc), new StreamResult(saveFile));
		
	}

}
