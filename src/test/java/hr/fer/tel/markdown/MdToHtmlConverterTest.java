/*
 * Tests MdToHtmlConverter end to end through its public entry points. They check that a string or
 * a UTF-8 file becomes a whole page linking res/prism.css and res/prism.js. Java blocks must
 * become line-numbered code and plantuml blocks inline SVG. Saving must also write both Prism
 * files into res beside the page, and main must write build/main.html.
 */
package hr.fer.tel.markdown;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MdToHtmlConverterTest {

    private static final String JAVA_BLOCK = "```java\nint x = 1;\n```\n";
    /**
     * The prefix a java fenced block must render to: a pre with line-numbers around a code tagged
     * language-java.
     */
    private static final String LINE_NUMBERED_JAVA = "<pre class=\"line-numbers\"><code class=\"language-java\">";

    @Test
    void convertsStringIntoWholePage() throws Exception {
        final String html = new MdToHtmlConverter(JAVA_BLOCK).convert();

        // The page template's exact whitespace is asserted, including the leading space before the
        // doctype.
        assertTrue(html.startsWith(" <!DOCTYPE html>\n <html>\n <head>\n  <link href=\"res/prism.css\" rel=\"stylesheet\" />\n  <style>"));
        assertTrue(html.contains(LINE_NUMBERED_JAVA + "int x = 1;"));
        assertTrue(html.endsWith("  <script src=\"res/prism.js\"></script>\n</body>\n</html>\n"));
    }

    @Test
    void readsUtf8File(@TempDir Path dir) throws Exception {
        // Files.writeString encodes as UTF-8, so the Croatian letters prove the converter decodes
        // the file as UTF-8.
        final Path markdown = Files.writeString(dir.resolve("notes.md"), "Čaša žute boje");

        assertTrue(new MdToHtmlConverter(markdown).convert().contains("<p>Čaša žute boje</p>"));
    }

    @Test
    void rendersPlantUmlAsSvgAndLeavesOtherBlocksAsCode() throws Exception {
        final String html = new MdToHtmlConverter("```plantuml\nAlice -> Bob: hello\n```\n\n" + JAVA_BLOCK).convert();

        // If no svg is present, indexOf returns -1 and substring throws, failing the test.
        final String svg = html.substring(html.indexOf("<svg"), html.indexOf("</svg>"));
        assertTrue(svg.contains(">Alice<") && svg.contains(">Bob<") && svg.contains(">hello<"));
        // The plantuml block must not also come out as a code listing.
        assertFalse(html.contains("language-plantuml"));
        assertTrue(html.contains(LINE_NUMBERED_JAVA));
    }

    @Test
    void savesPageWithPrismBeside(@TempDir Path dir) throws Exception {
        new MdToHtmlConverter("# Notes").convertAndSave(dir.resolve("notes.html"));

        assertTrue(Files.readString(dir.resolve("notes.html")).contains("<h1>Notes</h1>"));
        // res is resolved next to the saved page, not the working directory.
        final String js = Files.readString(dir.resolve("res/prism.js"));
        assertTrue(js.contains("var Prism") && js.contains("line-numbers-rows"));
        final String css = Files.readString(dir.resolve("res/prism.css"));
        assertTrue(css.contains("code[class*=\"language-\"]") && css.contains("line-numbers-rows"));
    }

    @Test
    void mainConvertsSample() throws Exception {
        MdToHtmlConverter.main(new String[0]);

        // The path is relative, so this test depends on running from the project root.
        final String html = Files.readString(Path.of("build", "main.html"));
        assertTrue(html.contains("<h1>Markdown to HTML</h1>"));
        assertTrue(html.contains(LINE_NUMBERED_JAVA) && html.contains("<svg"));
    }
}
