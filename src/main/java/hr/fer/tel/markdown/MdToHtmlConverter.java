package hr.fer.tel.markdown;

import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.MutableDataSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Class that converts markdown documents to html.
 */
public class MdToHtmlConverter {

    private Reader markdownReader;

    /**
     * Constructs converter. It wraps reader around specified file path and calls the right constructor
     * of this class.
     *
     * @param markdownPath file path of the markdown file to convert
     * @throws IOException if an I/O error occurs opening the file
     */
    public MdToHtmlConverter(Path markdownPath) throws IOException {
        this(Files.newBufferedReader(markdownPath, StandardCharsets.UTF_8));
    }

    /**
     * Constructs converter. It wraps reader around specified markdown and calls the right constructor
     * of this class.
     *
     * @param markdownContent string representation of the markdown file to convert
     */
    public MdToHtmlConverter(String markdownContent) {
        this(new StringReader(markdownContent));
    }

    /**
     * Constructs converter.
     *
     * @param markdownReader reader used for reading markdown to convert
     */
    public MdToHtmlConverter(Reader markdownReader) {
        this.markdownReader = markdownReader;
    }

    /**
     * Converts the markdown to html.
     *
     * @return converted html
     * @throws IOException exception
     */
    public String convert() throws IOException {
        final MutableDataSet options = new MutableDataSet();
        // Parser and renderer get the same options, so the extension listed here applies to both.
        options.set(Parser.EXTENSIONS, List.of(PlantUmlRendererOptions.PlantUmlExtension.create()));

        final Parser parser = Parser.builder(options).build();
        final HtmlRenderer renderer = HtmlRenderer.builder(options).build();

        // Parsing consumes the reader, so a later call to convert gets nothing more from it.
        final Node document = parser.parseReader(this.markdownReader);
        final String html = renderer.render(document);

        final StringBuilder sb = new StringBuilder();
        sb.append(createPrefix());
        // This is a plain substring match, so only bare <pre> tags get the class. A <pre> that
        // already has attributes is left unchanged.
        sb.append(html.replaceAll("<pre>", "<pre class=\"line-numbers\">"));
        sb.append(createSuffix());
        return sb.toString();
    }

    private String createSuffix() {
        return createJsLinks() +
                "</body>\n" +
                "</html>\n";
    }

    private String createJsLinks() {
        return """
                  <script src="res/prism.js"></script>
                """;
    }

    private String createPrefix() {
        final String styles = """
                  <style>
                    body {
                      font-family: Arial, Helvetica, sans-serif;
                      font-size: 16px;
                    }
                    code {
                      font-size: 16px;
                      font-family: Consolas, Monaco, "Andale Mono", "Ubuntu Mono", monospace;
                    }
                  </style>
                """;

        return " <!DOCTYPE html>\n" +
                " <html>\n" +
                " <head>\n" +
                createCssLinks() +
                styles +
                "</head>\n" +
                "<body>\n";
    }

    private String createCssLinks() {
        return """
                  <link href="res/prism.css" rel="stylesheet" />
                """;
    }

    /**
     * Converts the markdown to html and saves the converted file to the specified path.
     *
     * @param htmlPath path of the new html file
     * @throws IOException if an I/O error occurs writing to file
     */
    public void convertAndSave(Path htmlPath) throws IOException {
        // The resources go next to the HTML file because the generated links use the relative path
        // res/. Making the path absolute first gives a bare file name a parent directory.
        Path resourcesPath = htmlPath.toAbsolutePath().getParent().resolve("res");
        Files.createDirectories(resourcesPath);
        // Resources are copied before converting, so they are already written even if conversion
        // fails. Existing copies are overwritten.
        copyResources(resourcesPath);

        String htmlString = convert();

        // This writes UTF-8, matching the charset the path constructor reads.
        Files.writeString(htmlPath, htmlString);
    }

    private void copyResources(Path resourcesPath) throws IOException {
        Class<? extends MdToHtmlConverter> converterClass = getClass();
        // The leading slash resolves from the classpath root rather than from this class's
        // package.
        try (InputStream prismJs = converterClass.getResourceAsStream("/prism/prism.js");
             OutputStream destStream = Files.newOutputStream(resourcesPath.resolve("prism.js"))) {
            prismJs.transferTo(destStream);
        }

        try (InputStream prismCss = converterClass.getResourceAsStream("/prism/prism.css");
             OutputStream destStream = Files.newOutputStream(resourcesPath.resolve("prism.css"))) {
            prismCss.transferTo(destStream);
        }
    }


    /**
     * Main method.
     *
     * @param args program arguments
     * @throws Exception exception
     */
    public static void main(String[] args) throws Exception {
        // Both paths are relative to the working directory.
        Path markdownPath = Paths.get("src", "test", "resources", "withPlantUml", "main.md");

        MdToHtmlConverter converter = new MdToHtmlConverter(markdownPath);
        converter.convertAndSave(Paths.get("build", "main.html"));
    }
}
