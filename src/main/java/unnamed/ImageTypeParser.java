package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;

/**
 * An interface for reading the image type with a header parser.
 */
public interface ImageTypeParser {
  /**
   * Returns the image type determined by the given header parser.
   *
   * @param parser the header parser to use.
   */
  ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException;
}
