/*
 * Wraps a ByteBuffer so that an ImageHeaderParser can report its image type; getImageType passes
 * the held buffer to imageParser.a and returns that result.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferImageReader implements ImageTypeParser {
  public final ByteBuffer buffer;

  public ByteBufferImageReader(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public ImageHeaderParser.ImageType getImageType(ImageHeaderParser imageParser) throws IOException {
    return imageParser.a(buffer);
  }
}
