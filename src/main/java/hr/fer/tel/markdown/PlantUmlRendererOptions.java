/*
 * Renders markdown fenced code blocks marked plantuml as inline SVG diagrams during flexmark's
 * HTML rendering. The extension adds a node renderer that receives every FencedCodeBlock. It wraps
 * a plantuml block's body in start and end markers, has PlantUML draw it as SVG and writes that
 * markup into the page. Any other block goes back to flexmark's own renderer. The outer class only
 * holds the extension and cannot be instantiated.
 */
package hr.fer.tel.markdown;

import com.vladsch.flexmark.ast.FencedCodeBlock;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.html.HtmlWriter;
import com.vladsch.flexmark.html.renderer.NodeRendererContext;
import com.vladsch.flexmark.html.renderer.NodeRenderingHandler;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import net.sourceforge.plantuml.FileFormat;
import net.sourceforge.plantuml.FileFormatOption;
import net.sourceforge.plantuml.SourceStringReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * Options for rendering PlantUML diagrams written in markdown.
 */
public final class PlantUmlRendererOptions {

    private PlantUmlRendererOptions() {
    }

    /**
     * Flexmark extension that renders fenced code blocks marked {@code plantuml} as inline SVG diagrams
     * and hands every other fenced code block back to flexmark.
     */
    public static final class PlantUmlExtension implements HtmlRenderer.HtmlRendererExtension {

        private PlantUmlExtension() {
        }

        /**
         * Creates the extension.
         *
         * @return new extension
         */
        public static PlantUmlExtension create() {
            return new PlantUmlExtension();
        }

        /**
         * Adds no renderer options, so the extension needs no configuration.
         */
        @Override
        public void rendererOptions(MutableDataHolder options) {
        }

        @Override
        public void extend(HtmlRenderer.Builder htmlRendererBuilder, String rendererType) {
            // The factory ignores its options and returns a single handler that claims
            // FencedCodeBlock, so every fenced block reaches render first.
            htmlRendererBuilder.nodeRendererFactory(options -> () -> Set.of(
                    new NodeRenderingHandler<>(FencedCodeBlock.class, PlantUmlExtension::render)));
        }

        private static void render(FencedCodeBlock node, NodeRendererContext context, HtmlWriter html) {
            // The info string must equal plantuml exactly; a block tagged java, or one with no
            // tag, takes the delegate branch.
            if (!"plantuml".contentEquals(node.getInfo())) {
                context.delegateRender();
                return;
            }
            // The markers are added here, so the markdown block holds only the diagram body.
            final SourceStringReader reader = new SourceStringReader("@startuml\n" + node.getContentChars() + "@enduml\n");
            final ByteArrayOutputStream svg = new ByteArrayOutputStream();
            try {
                reader.outputImage(svg, new FileFormatOption(FileFormat.SVG));
            } catch (IOException e) {
                // The handler callback cannot throw a checked exception, so the IOException
                // travels unchecked.
                throw new UncheckedIOException(e);
            }
            // Written raw, not escaped, so the SVG becomes live markup in the page.
            html.raw(svg.toString(StandardCharsets.UTF_8));
        }
    }
}
