/*
 * Parses an HTML string with the given tree builder, using that builder's default settings. Each
 * call also creates a fresh error list.
 */
package unnamed;

import java.io.StringReader;

public class HtmlDocumentParser {
    public DocumentTreeBuilder parser;
    public ParseSettings errors;
    public int bufferSize = 0;
    public ParseErrorList treeBuilder;

    public HtmlDocumentParser(DocumentTreeBuilder parser) {
        this.parser = parser;
        errors = parser.defaultSettings();
    }

    public org.jsoup.nodes.Document parse(String html, String baseUri) {
        // With bufferSize above 0, errors are tracked in a list of initial size 16 capped at
        // bufferSize. Otherwise tracking is off. Each call replaces the list from the previous
        // parse.
        treeBuilder = (bufferSize > 0) ? new ParseErrorList(16, bufferSize) : ParseErrorList.noTracking();
        return parser.parse(new StringReader(html), baseUri, treeBuilder, errors);
    }
}
