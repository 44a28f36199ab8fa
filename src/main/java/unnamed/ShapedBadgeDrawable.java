/*
 * Draws a circular badge whose area is split among the items of a list as full-circle, half or
 * quarter segments, with an optional border ring and an optional text label near the edge.
 * onBoundsChange has to run before draw: it insets circleBounds by borderWidth, fits each bitmap
 * shader's local matrix to the segment SegmentLayout assigns it, and sizes and positions the
 * label. draw then asks the layout for each item's shape and index again and paints the matching
 * arc or circle. After the segments it strokes the border, and last it draws the label on a circle
 * that is clamped inside the bounds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

import java.util.ArrayList;
import java.util.List;

import unnamed.SegmentLayout.SegmentShape;

public class ShapedBadgeDrawable extends Drawable {
	public final RectF tempBounds = new RectF();
	public final Paint fillPaint;
	/**
	 * The drawing area for segments. It is the drawable bounds inset by borderWidth on every side,
	 * is recomputed in onBoundsChange, and is passed to SegmentLayout in the constructor.
	 */
	public final RectF circleBounds = new RectF();
	public final Paint strokePaint;
	public final Paint arcPaint;
	public final Paint bitmapPaint;
	public final Paint textPaint;
	/**
	 * Segment contents, told apart by type as BitmapShaderItem, ColorItem or PlaceholderItem;
	 * objects of any other type match no branch and are neither fitted nor drawn.
	 */
	public List<Object> items = new ArrayList<>();
	public int color;
	/**
	 * Border thickness in pixels; at zero, circleBounds equals the bounds and draw strokes no
	 * border.
	 */
	public float borderWidth;
	/**
	 * Optional label; when it is null, nothing is positioned or drawn for it, and draw requires it
	 * to be a CircleLabelState.
	 */
	public LabelState label;
	public SegmentLayout layout;
	
	
	
	/**
	 * Every paint gets anti-aliasing and dithering. The text paint is white and centred, and the
	 * stroke paint uses stroke style for the border. circleBounds, the fill and text paints, a
	 * separate highlight paint and the items list then go to a new SegmentLayout, which picks each
	 * item's segment.
	 */
	public ShapedBadgeDrawable() {
		this.fillPaint = new Paint();
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setDither(true);
		
		Paint highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setDither(true);
		
		this.strokePaint = new Paint();
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setDither(true);
		this.strokePaint.setStyle(Style.STROKE);
		
		this.arcPaint = new Paint();
		this.arcPaint.setAntiAlias(true);
		this.arcPaint.setDither(true);
		this.bitmapPaint = new Paint();
		this.bitmapPaint.setAntiAlias(true);
		this.bitmapPaint.setDither(true);
		
		// The size of 100 is only initial, because onBoundsChange resets it to 40% of the inner
		// height.
		this.textPaint = new Paint();
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextSize(100);
		this.textPaint.setLinearText(true);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setDither(true);
		this.textPaint.setTextAlign(Align.CENTER);
		
		this.color = Color.BLACK;
		ScaleType cropMode = ScaleType.CENTER_CROP;
		this.strokePaint.setColor(-16777216);
		this.layout = new SegmentLayout(this.circleBounds, this.fillPaint, this.textPaint, highlightPaint, items);
	}
	
	@Override
	public void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Leaves a band of borderWidth around the segments for the border circle; e.g. bounds
		// 0,0,100,100 with borderWidth 4 give 4,4,96,96.
		this.circleBounds.set((float) bounds.left + this.borderWidth, (float) bounds.top + this.borderWidth, (float) bounds.right - this.borderWidth, (float) bounds.bottom - this.borderWidth);
		
		// Only bitmap items need a shader matrix. The item index and the list size are what
		// segmentAt uses, so draw reaches the same segment when it passes the same pair.
		for (int i = 0; this.items.size() > i; ++i) {
			final Object item = this.items.get(i);
			if (item instanceof BitmapShaderItem) {
				final BitmapShaderItem shaderItem = (BitmapShaderItem) item;
				float xOffset;
				float tx;
				float ty;
				switch (shaderItem.scaleType) {
					// The crop depends on the segment: quarters and halves get a hand-built scale
					// and translation, and a full circle goes to ScaleMatrixHelper.
					case CENTER_CROP: {
						SegmentShape shapeType = this.layout.segmentAt(i, this.items.size());
						ScaleMatrixHelper m = new ScaleMatrixHelper(this.circleBounds, this.borderWidth);
						int idx = shapeType.index;
						Matrix matrix = new Matrix();
						switch (shapeType) {
							case QUARTER_CIRCLE:
								// Portrait bitmap: scale it so its width spans half the circle,
								// e.g. width 200 into a circle 100 wide gives 100 / 400 = 0.25.
								// Then move it into its quadrant: idx 1 top-left, 2 bottom-left, 3
								// top-right, 4 bottom-right, and any other index stays at offset
								// 0.
								if (shaderItem.bitmap.getHeight() > shaderItem.bitmap.getWidth()) {
									float scale = m.circleBounds.width() / (float) (shaderItem.bitmap.getWidth() * 2);
									matrix.setScale(scale, scale);
									xOffset = 0.0F;
									ty = 0.0F;
									if (idx == 1) {
										xOffset = m.borderWidth;
										ty = m.borderWidth;
									} else if (idx == 2) {
										xOffset = m.borderWidth;
										ty = m.circleBounds.height() / 2.0F + m.borderWidth;
									} else if (idx == 3) {
										xOffset = m.circleBounds.width() / 2.0F + m.borderWidth;
										ty = m.borderWidth;
									} else if (idx == 4) {
										xOffset = m.circleBounds.width() / 2.0F + m.borderWidth;
										ty = m.circleBounds.height() / 2.0F + m.borderWidth;
									}
									
									matrix.postTranslate(m.circleBounds.left + xOffset, m.circleBounds.top + ty);
								} else {
									// Landscape or square bitmap: scale so its height spans half
									// the circle. Here xOffset holds the vertical offset (top for
									// idx 1 and 3, bottom for 2 and 4), and tx centres the scaled
									// width over a column; e.g. a 400x200 bitmap in a 100x100
									// circle with no border gives scale 0.25, width 100, and for
									// idx 1 tx = (50 - 100) / 2 = -25.
									float scale = m.circleBounds.height() / (float) (shaderItem.bitmap.getHeight() * 2);
									xOffset = 0.0F;
									tx = 0.0F;
									if (idx == 1) {
										tx = m.circleBounds.width() / 2.0F + m.borderWidth * 2.0F;
										xOffset = m.borderWidth;
										tx = (tx - (float) shaderItem.bitmap.getWidth() * scale) / 2.0F;
									} else if (idx == 2) {
										tx = m.circleBounds.width() / 2.0F + m.borderWidth * 2.0F;
										xOffset = m.circleBounds.height() / 2.0F + m.borderWidth;
										tx = (tx - (float) shaderItem.bitmap.getWidth() * scale) / 2.0F;
									} else if (idx == 3) {
										tx = m.circleBounds.width() * 3.0F / 2.0F + m.borderWidth * 2.0F;
										xOffset = m.borderWidth;
										tx = (tx - (float) shaderItem.bitmap.getWidth() * scale) / 2.0F;
									} else if (idx == 4) {
										tx = m.circleBounds.width() * 3.0F / 2.0F + m.borderWidth * 2.0F;
										xOffset = m.circleBounds.height() / 2.0F + m.borderWidth;
										tx = (tx - (float) shaderItem.bitmap.getWidth() * scale) / 2.0F;
									}
									
									matrix.setScale(scale, scale);
									matrix.postTranslate(m.circleBounds.left + tx, m.circleBounds.top + xOffset);
								}
								break;
							case HALF_CIRCLE:
								// Portrait bitmap: scale its width to the full circle width, so
								// the overflow beyond half the circle is w/2. tx shifts by a
								// quarter of the circle width, w/4, to the right, and idx 1 shifts
								// by the same amount to the left; e.g. a circle 100 wide with no
								// border gives tx 25, or -25 for idx 1.
								if (shaderItem.bitmap.getWidth() < shaderItem.bitmap.getHeight()) {
									float scale = m.circleBounds.width() / (float) shaderItem.bitmap.getWidth();
									matrix.setScale(scale, scale);
									
									tx = ((float) shaderItem.bitmap.getWidth() * scale - m.circleBounds.width() / 2.0F) / 2.0F + m.borderWidth;
									if (idx == 1) {
										tx = ((float) shaderItem.bitmap.getWidth() * scale - m.circleBounds.width() / 2.0F) * (-1.0F) / 2.0F + m.borderWidth;
									}
									
									matrix.postTranslate(m.circleBounds.left + tx, m.circleBounds.top + m.borderWidth);
								} else {
									// Example with no border: a 300x100 bitmap in a 100x100 circle
									// has scale 1, so idx 1 gives tx = -(300 - 50) / 2 = -125 and
									// the other half gives -(300 - 150) / 2 = -75.
									float scale = m.circleBounds.height() / (float) shaderItem.bitmap.getHeight();
									// the first half uses the left half of the bounds, the other one the right half
									tx = ((float) shaderItem.bitmap.getWidth() * scale - (idx == 1 ? m.circleBounds.width() : m.circleBounds.width() * 3.0F) / 2.0F) * (-1.0F) / 2.0F + m.borderWidth;
									
									matrix.setScale(scale, scale);
									matrix.postTranslate(m.circleBounds.left + tx, m.circleBounds.top + m.borderWidth);
								}
								break;
							case FULL_CIRCLE:
								// A full circle takes the item's scale type from ScaleMatrixHelper
								// unchanged.
								m.apply(shaderItem.scaleType, matrix, shaderItem.bitmap);
						}
						
						// draw only attaches the shader, so this matrix alone decides where the
						// bitmap shows inside its segment.
						shaderItem.shader.setLocalMatrix(matrix);
						break;
					}
					// FIT_CENTER ignores the segment shape and fits the bitmap against the whole
					// circleBounds.
					case FIT_CENTER:
						Matrix matrix = new Matrix();
						ScaleMatrixHelper m = new ScaleMatrixHelper(this.circleBounds, this.borderWidth);
						m.apply(shaderItem.scaleType, matrix, shaderItem.bitmap);
						shaderItem.shader.setLocalMatrix(matrix);
						break;
					// Any other scale type gets the identity matrix, which places the bitmap at
					// its natural size from the canvas origin.
					default:
						shaderItem.shader.setLocalMatrix(new Matrix());
				}
			}
		}
		
		// The centre text size follows the inner height; e.g. bounds height 100 and borderWidth 5
		// give (100 - 10) * 0.4 = 36.
		this.textPaint.setTextSize((bounds.height() - this.borderWidth * 2.0F) * 0.4F);
		
		
		if (this.label != null) {
			final LabelState label = this.label;
			label.bounds = bounds;
			// The label size is 65% of the centre text size, e.g. 36 * 0.65 = 23.4, and the
			// padding is 30% of the label size.
			label.paint.setTextSize((bounds.height() - this.borderWidth * 2.0F) * 0.4F * 0.65F);
			label.padding = label.paint.getTextSize() * 0.3F;
			
			int length = label.text.length();
			label.paint.getTextSize();
			label.paint.getTextBounds(label.text, 0, length, label.textBounds);
			// Places the label on the circle edge at label.angle in radians, using the integer
			// half-width. x is then clamped so the padded text stays inside the bounds
			// horizontally, and y is left unclamped here.
			label.x = (float) (bounds.centerX() + Math.cos(label.angle) * (double) (bounds.width() / 2));
			
			float radius = (label.textBounds.width() + label.padding * 2.0F) / 2.0F;
			if (label.x + radius > bounds.right) {
				label.x = bounds.right - radius;
			} else if (label.x - radius < bounds.left) {
				label.x = bounds.left + radius;
			}
			
			// The sine is subtracted because screen y grows downward, so positive angles move the
			// label up.
			label.y = (float) (bounds.centerY() - Math.sin(label.angle) * (double) (bounds.width() / 2));
		}
	}
	
	@Override
	public int getOpacity() {
		// Reported as translucent because the corners of the bounds outside the circle are never
		// painted.
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public void draw(final Canvas canvas) {
		final SegmentLayout layout = this.layout;
		final int itemCount = layout.items.size();
		for (int i = 0; i < itemCount; i++) {
			final Object item = layout.items.get(i);
			final SegmentShape segmentShape = layout.segmentAt(i, itemCount);
			
			switch (segmentShape) {
				case HALF_CIRCLE:
					final int halfIdx = segmentShape.index;
					SegmentShape halfShape = SegmentShape.HALF_CIRCLE;
					if (item instanceof BitmapShaderItem) {
						final BitmapShaderItem shaderItem = (BitmapShaderItem) item;
						// idx 1 sweeps 180 degrees from 90, which is the left half, and other
						// indices start at 270, the right half. With useCenter false, a 180-degree
						// arc still fills the half disc because its chord passes through the
						// centre.
						layout.fillPaint.setShader(shaderItem.shader);
						canvas.drawArc(layout.circleBounds, halfIdx == 1 ? 90 : 270, 180, false, layout.fillPaint);
					} else if (item instanceof ColorItem) {
						final ColorItem colorItem = (ColorItem) item;
						if (colorItem != null) {
							// Colour segments are filled with the layout's text paint, so its
							// colour changes with each item.
							layout.textPaint.setColor(colorItem.color);
							layout.strokePaint.setColor(colorItem.strokeColor);
							float textSize = layout.strokePaint.getTextSize();
							layout.strokePaint.setTextSize(textSize * 0.7F);
							// colour segments always end in a NullPointerException
							if (halfIdx == 1) {
								canvas.drawArc(layout.circleBounds, 90, 180, false, layout.textPaint);
								throw null;
							} else {
								canvas.drawArc(layout.circleBounds, 270, 180, false, layout.textPaint);
								throw null;
							}
						}
					} else if (item instanceof PlaceholderItem) {
						final PlaceholderItem placeholderItem = (PlaceholderItem) item;
						if (placeholderItem != null) {
							// A transparent fill leaves this segment unpainted.
							layout.textPaint.setColor(Color.TRANSPARENT);
							layout.strokePaint.getTextSize();
							final Bitmap bitmap = null;
							if (halfIdx == 1) {
								canvas.drawArc(layout.circleBounds, 90, 180, false, layout.textPaint);
								halfShape.index = 1;
								canvas.drawBitmap(bitmap, (new ShapeRenderer(layout.circleBounds, 0.0F, 0.0F)).render(ScaleType.CENTER_CROP, bitmap, halfShape, true), null);
							} else {
								canvas.drawArc(layout.circleBounds, 270, 180, false, layout.textPaint);
								halfShape.index = 0;
								canvas.drawBitmap(bitmap, (new ShapeRenderer(layout.circleBounds, 0.0F, 0.0F)).render(ScaleType.CENTER_CROP, bitmap, halfShape, true), null);
							}
						}
					}
					break;
				case QUARTER_CIRCLE:
					final int quarterIdx = segmentShape.index;
					SegmentShape quarterShape = SegmentShape.QUARTER_CIRCLE;
					if (item instanceof BitmapShaderItem) {
						final BitmapShaderItem shaderItem = (BitmapShaderItem) item;
						layout.fillPaint.setShader(shaderItem.shader);
						float startAngle = 0;
						// Android measures angles clockwise from 3 o'clock, so idx 1 starts at 180
						// (top-left), 2 at 90 (bottom-left), 3 at 270 (top-right) and 4 at 0
						// (bottom-right), the same quadrants used for the shader offsets. Any
						// other index skips the item through continue.
						switch (quarterIdx) {
							case 4:
								startAngle = 0;
								break;
							case 3:
								startAngle = 270;
								break;
							case 2:
								startAngle = 90;
								break;
							case 1:
								startAngle = 180;
								break;
							default:
								continue;
						}
						
						// useCenter true closes the arc into a pie wedge.
						canvas.drawArc(layout.circleBounds, startAngle, 90, true, layout.fillPaint);
					} else if (item instanceof ColorItem) {
						final ColorItem colorItem = (ColorItem) item;
						if (colorItem != null) {
							layout.textPaint.setColor(colorItem.color);
							layout.strokePaint.setColor(colorItem.strokeColor);
							float textSize = layout.strokePaint.getTextSize();
							layout.strokePaint.setTextSize(textSize * 0.45F);
							if (quarterIdx == 1) {
								canvas.drawArc(layout.circleBounds, 180, 90, true, layout.textPaint);
								throw null;
							} else if (quarterIdx == 2) {
								canvas.drawArc(layout.circleBounds, 90, 90, true, layout.textPaint);
								throw null;
							} else if (quarterIdx == 3) {
								canvas.drawArc(layout.circleBounds, 270, 90, true, layout.textPaint);
								throw null;
							} else if (quarterIdx == 4) {
								canvas.drawArc(layout.circleBounds, 0, 90, true, layout.textPaint);
								throw null;
							}
							
							layout.strokePaint.setTextSize(textSize);
						}
					} else if (item instanceof PlaceholderItem) {
						final PlaceholderItem placeholderItem = (PlaceholderItem) item;
						if (placeholderItem != null) {
							layout.textPaint.setColor(Color.TRANSPARENT);
							final Bitmap bitmap = null;
							if (quarterIdx == 1) {
								canvas.drawArc(layout.circleBounds, 180, 90, true, layout.textPaint);
								quarterShape.index = 1;
								canvas.drawBitmap(bitmap, (new ShapeRenderer(layout.circleBounds, 0.0F, 0.0F)).render(ScaleType.CENTER_CROP, bitmap, quarterShape, true), null);
							} else if (quarterIdx == 2) {
								canvas.drawArc(layout.circleBounds, 90, 90, true, layout.textPaint);
								quarterShape.index = 2;
								canvas.drawBitmap(bitmap, (new ShapeRenderer(layout.circleBounds, 0.0F, 0.0F)).render(ScaleType.CENTER_CROP, bitmap, quarterShape, true), null);
							} else if (quarterIdx == 3) {
								canvas.drawArc(layout.circleBounds, 270, 90, true, layout.textPaint);
								quarterShape.index = 3;
								canvas.drawBitmap(bitmap, (new ShapeRenderer(layout.circleBounds, 0.0F, 0.0F)).render(ScaleType.CENTER_CROP, bitmap, quarterShape, true), null);
							} else if (quarterIdx == 4) {
								canvas.drawArc(layout.circleBounds, 0, 90, true, layout.textPaint);
								quarterShape.index = 4;
								canvas.drawBitmap(bitmap, (new ShapeRenderer(layout.circleBounds, 0.0F, 0.0F)).render(ScaleType.CENTER_CROP, bitmap, quarterShape, true), null);
							}
						}
					}
					break;
				case FULL_CIRCLE:
					if (item instanceof BitmapShaderItem) {
						final BitmapShaderItem shaderItem = (BitmapShaderItem) item;
						layout.fillPaint.setShader(shaderItem.shader);
						canvas.drawCircle(layout.circleBounds.centerX(), layout.circleBounds.centerY(), layout.circleBounds.width() / 2.0F, layout.fillPaint);
					} else if (item instanceof ColorItem) {
						final ColorItem colorItem = (ColorItem) item;
						if (colorItem != null) {
							layout.textPaint.setColor(colorItem.color);
							layout.strokePaint.setColor(colorItem.strokeColor);
							canvas.drawCircle(layout.circleBounds.centerX(), layout.circleBounds.centerY(), layout.circleBounds.width() / 2.0F, layout.textPaint);
							throw null;
						}
					} else if (item instanceof PlaceholderItem) {
						final PlaceholderItem placeholderItem = (PlaceholderItem) item;
						if (placeholderItem != null) {
							layout.textPaint.setColor(Color.TRANSPARENT);
							canvas.drawCircle(layout.circleBounds.centerX(), layout.circleBounds.centerY(), layout.circleBounds.width() / 2.0F, layout.textPaint);
							Bitmap bitmap = null;
							canvas.drawBitmap(bitmap, (new ShapeRenderer(layout.circleBounds, 0, 0)).render(ScaleType.CENTER_CROP, bitmap, SegmentShape.FULL_CIRCLE, true), null);
						}
					}
			}
		}
		
		// The border circle is drawn at radius + borderWidth / 2 - 1; e.g. circleBounds 90 wide
		// with borderWidth 5 give 45 + 2.5 - 1 = 46.5.
		if (this.borderWidth > 0.0F) {
			float cx = this.circleBounds.centerX();
			float cy = this.circleBounds.centerY();
			float radius = this.circleBounds.width() / 2.0F;
			canvas.drawCircle(cx, cy, radius + this.borderWidth / 2.0F - 1.0F, this.strokePaint);
		}

		final LabelState label = this.label;
		if (label != null) {
			final Rect bounds = label.bounds;
			float originalX = label.x;
			float originalY = label.y;
			final CircleLabelState circleLabel = (CircleLabelState) label;
			if (bounds != null) {
				float radius;
				// Without an explicit radius, the circle spans the padded text width. A set radius
				// is doubled here and halved below, so it is used as given.
				if (circleLabel.radius == null) {
					radius = label.textBounds.width() + label.padding * 2.0F;
				} else {
					radius = circleLabel.radius * 2.0F;
				}
	
				radius = (float) (radius / 2.0D);
				float x = originalX;
				float y = originalY;
				// Clamps the centre on both axes so the label circle stays inside the bounds.
				// label.x and label.y are not changed, so the clamp is repeated on every draw.
				if (originalY - radius < (float) bounds.top) {
					y = (float) bounds.top + radius;
				} else if (originalY + radius > (float) bounds.bottom) {
					y = (float) bounds.bottom - radius;
				}
	
				if (originalX + radius > (float) bounds.right) {
					x = (float) bounds.right - radius;
				} else if (originalX - radius < (float) bounds.left) {
					x = (float) bounds.left + radius;
				}
	
				canvas.drawCircle(x, y, radius, circleLabel.backgroundPaint);
				// This overrides the size onBoundsChange set on the label paint, and it stays
				// until the next bounds change.
				if (circleLabel.textSize != null) {
					label.paint.setTextSize(circleLabel.textSize);
				}
	
				String str = label.text;
				int len = label.text.length();
				// Ascent is negative and descent positive, so subtracting their average from y
				// centres the text vertically on the circle; e.g. ascent -20 and descent 6 put the
				// baseline at y + 7.
				float textSize = label.paint.ascent();
				originalX = label.paint.descent();
				canvas.drawText(str, 0, len, x, y - (textSize + originalX) / 2.0F, label.paint);
			}
		}
	}
	
	@Override
	public void setAlpha(int alpha) {
		// Alpha and the colour filter reach only fillPaint, which carries the bitmap shaders; the
		// stroke, text and label paints keep their own settings.
		this.fillPaint.setAlpha(alpha);
	}
	
	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		this.fillPaint.setColorFilter(colorFilter);
	}
}
