/*
 * Reads a resource into a UTF-8 string and scans it tag by tag to build a tree of TocNode objects.
 * getNextTag advances the shared currentPointer past each tag and extracts the "p" and "l"
 * attribute values through getValueFromString. The main loop attaches leaf nodes to the current
 * parent, turns other nodes into new parents while pushing the old parent on nodeStack, and pops
 * on each closing "/n". Position, stack and root live in fields that persist across calls, so a
 * second call resumes from where the first stopped.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Stack;

public class XMLTocParser {

    private static final String NODE = "n";
    private static final String TOC = "toc";
    private static final String TOC_END = "/toc";
    private static final String NODE_END = "/n";

    private int currentPointer = 0;
    private int stringSize = 0;
    private TocNode rootNode = null;
    private TocNode currentParent = null;
    private Stack nodeStack = new Stack();

    public XMLTocParser() {
    }

    public TocNode getRootNodeFromFilename(String filename) {
        String rawString = null;
        try {
            rawString = loadFile(filename);
        } catch (Exception e) {
            System.out.println("bad getRootNodeFromFilename");
        }
        stringSize = rawString.length();
        while (currentPointer < stringSize) {
            XMLTag nextTag = getNextTag(rawString);
            if (nextTag == null) {
                break;
            }
            if (nextTag.name.equals(TOC)) {
                // A "toc" tag creates the root and gives it its info child before any other node,
                // then makes the root the parent for the following nodes.
                rootNode = new TocNode(nextTag.label, null, null);
                addInfoToRootNode();
                currentParent = rootNode;
            }
            if (nextTag.name.equals(NODE)) {
                // A path such as "ch1/a.xml" makes a leaf, while a null path or one like "ch1"
                // opens a new nesting level that later nodes attach to.
                if (nextTag.path != null && nextTag.path.endsWith("xml")) {
                    TocNode newChild = new TocNode(nextTag.label, currentParent, nextTag.path);
                    if (currentParent != null) {
                        currentParent.addChild(newChild);
                    }
                } else {
                    TocNode newParent = new TocNode(nextTag.label, currentParent, nextTag.path);
                    currentParent.addChild(newParent);
                    nodeStack.push(currentParent);
                    currentParent = newParent;
                }
            }
            if (nextTag.name.equals(NODE_END)) {
                // Popping restores the enclosing parent; with an empty stack the parent becomes
                // null, and later leaves are then skipped by the null check above.
                if (nodeStack.isEmpty()) {
                    currentParent = null;
                } else {
                    currentParent = (TocNode) nodeStack.pop();
                }
            }
            if (nextTag.name.equals(TOC_END)) {
                break;
            }
        }
        return rootNode;
    }

    private XMLTag getNextTag(String string) {
        // Indexes below are relative to this slice, so the pointer advances by endSlash + 1. For
        // pointer 10 and slice `<n p="a.xml" l="A">`, nextSpace is 2 and endSlash 18, giving
        // pointer 29, name "n" and attribute text `p="a.xml" l="A"`.
        String s = string.substring(currentPointer);
        XMLTag tag = null;
        int tagLocation = s.indexOf("<");
        if (tagLocation >= 0) {
            int nextSpace = s.indexOf(" ", tagLocation);
            int endSlash = s.indexOf(">", tagLocation);
            if (nextSpace > 0 && nextSpace < endSlash) {
                currentPointer += endSlash + 1;
                String nameString = s.substring(tagLocation + 1, nextSpace);
                s = s.substring(nextSpace + 1, endSlash);
                tag = new XMLTag(nameString, getPathFromString(s), getLabelFromString(s));
            } else {
                // Tags with no space before ">", such as "</n>", give the name "/n" and no
                // attributes.
                currentPointer += endSlash + 1;
                tag = new XMLTag(s.substring(tagLocation + 1, endSlash), null, null);
            }
        }
        return tag;
    }

    private String getPathFromString(String s) {
        return getValueFromString("p", s);
    }

    private String getLabelFromString(String s) {
        return getValueFromString("l", s);
    }

    private String getValueFromString(String label, String s) {
        String value = null;
        // This is a plain substring search, so the first "l=" anywhere in the attribute text
        // matches, and the value is whatever lies between the next two double quotes.
        int valueLocation = s.indexOf(label + "=");
        if (valueLocation >= 0) {
            int firstQuote = s.indexOf("\"", valueLocation);
            if (firstQuote > 0) {
                int secondQuote = s.indexOf("\"", firstQuote + 1);
                if (secondQuote > 0) {
                    value = s.substring(firstQuote + 1, secondQuote);
                }
            }
        }
        return value;
    }

    private String loadFile(String filename) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream fis = this.getClass().getResourceAsStream(filename);
        boolean done = false;
        // Copies 4096-byte chunks until read returns a negative count at end of stream.
        while (!done) {
            int count = fis.read(buffer);
            if (count < 0) {
                break;
            }
            baos.write(buffer, 0, count);
        }
        byte[] msg = baos.toByteArray();
        return new String(msg, "UTF-8");
    }

    private void addInfoToRootNode() {
        // The info child always gets path "1.xml" and takes its label from the app's
        // language.infoName.
        TocNode infoNode = new TocNode(MgaKasulatanMB.getApp().language.infoName, rootNode, "1.xml");
        rootNode.addChild(infoNode);
    }
}
