/*
 * Drives a twelve-cell pin keypad in a RecyclerView. The constructor reshapes the digit list into
 * eleven entries with a -1 at index 9, which binding hides; positions 0 to 10 use the number
 * layout and position 11 uses the delete layout. Taps reach the caller through pinListener, with
 * the digit taken from each button's tag, and through deleteListener for the delete key. keyStyle
 * is read both in binding and in DeleteViewHolder's constructor, so it must be assigned before the
 * delete cell is created, and the delete key's visibility follows filledCount only when that cell
 * is rebound.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsarix.simple.app.pro.R;

public class PinPadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Either listener may stay null, since each click checks first; they are read at click time,
     * so they can be assigned after the holders exist.
     */
    public DeleteListener deleteListener;
    public NumberListener pinListener;

    /**
     * Kept by the caller; binding shows the delete key only while this is above zero and
     * showDeleteKey is set.
     */
    public int filledCount;
    /**
     * Replaced in the constructor by the eleven-entry form; getItemCount and the position checks
     * assume that length.
     */
    public int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};

    /**
     * When null, number cells keep their inflated look; the delete cell has no such fallback.
     */
    public PinKeyStyle keyStyle;

    public PinPadAdapter(Context context) {
        // Trace: {1,2,3,4,5,6,7,8,9,0} becomes {1,2,3,4,5,6,7,8,9,-1,0}, length 11.
        this.digits = insertSpacer(digits);
    }

    // Puts a -1 placeholder before the last digit so it lands in the middle of the bottom row
    public final int[] insertSpacer(int[] digits) {
        int[] new_array = new int[digits.length + 1];
        // Indices 0 to 8 copy straight across; at i = 9 the loop writes -1 to slot 9 and shifts
        // the tenth value to slot 10, so the result is one longer than the input.
        for (int i = 0; i < digits.length; i++) {
            if (i < 9) {
                new_array[i] = digits[i];
            } else {
                new_array[i] = -1;
                new_array[i + 1] = digits[i];
            }
        }
        return new_array;
    }

    @Override
    public int getItemCount() {
        // Eleven slots from the spaced array plus one delete key at position 11.
        return 11 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 11 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == 0) {
            NumberViewHolder numberHolder = (NumberViewHolder) holder;
            // Position 9 holds the -1 spacer; GONE hides it and keeps it from taking touches.
            if (position == 9) {
                numberHolder.numberButton.setVisibility(View.GONE);
            } else {
                numberHolder.numberButton.setText(String.valueOf(digits[position]));
                numberHolder.numberButton.setVisibility(View.VISIBLE);
                // The click handler unboxes this tag and passes it to pinListener.
                numberHolder.numberButton.setTag(digits[position]);
            }

            if (keyStyle != null) {


                numberHolder.numberButton.setTextColor(keyStyle.tintColor);

                if (keyStyle.keyBackground != null) {

                    numberHolder.numberButton.setBackground(keyStyle.keyBackground);

                }

                // COMPLEX_UNIT_PX means keyStyle.textSize is taken as raw pixels, not scaled
                // units.
                numberHolder.numberButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyStyle.textSize);

                // keySize sets both width and height, replacing the layout params from inflation.
                LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(keyStyle.keySize, keyStyle.keySize);
                numberHolder.numberButton.setLayoutParams(buttonLayoutParams);

            }

        } else if (holder.getItemViewType() == 1) {

            DeleteViewHolder deleteView = (DeleteViewHolder) holder;
            // keyStyle is read without a null check here, so it must be set; the icon hides both
            // when the style turns the key off and when filledCount is zero.
            if (keyStyle.showDeleteKey && filledCount > 0) {

                deleteView.buttonIcon.setVisibility(View.VISIBLE);


                if (keyStyle.deleteIcon != null) {
                    deleteView.buttonIcon.setImageDrawable(keyStyle.deleteIcon);
                }


                // SRC_ATOP tints the icon's opaque pixels with tintColor, the same color given to
                // the digit text.
                deleteView.buttonIcon.setColorFilter(keyStyle.tintColor, PorterDuff.Mode.SRC_ATOP);

                LinearLayout.LayoutParams deleteButtonLayoutParams = new LinearLayout.LayoutParams(keyStyle.iconSize, keyStyle.iconSize);
                deleteView.buttonIcon.setLayoutParams(deleteButtonLayoutParams);

            } else {

                deleteView.buttonIcon.setVisibility(View.GONE);
            }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        // viewType comes from getItemViewType: 0 builds a digit holder, any other value builds the
        // delete holder.
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.layout_number_item, parent, false);
            viewHolder = new NumberViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.layout_delete_item, parent, false);
            viewHolder = new DeleteViewHolder(view);
        }
        return viewHolder;
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {

        public Button numberButton;

        public NumberViewHolder(View itemView) {
            super(itemView);
            numberButton = itemView.findViewById(R.id.button);
            numberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pinListener != null) {
                        int value = (int) v.getTag();
                        pinListener.onPressed(value);
                    }
                }
            });
        }
    }

    public class DeleteViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout buttonLayout;
        public ImageView buttonIcon;
        @SuppressLint("ClickableViewAccessibility")
        public DeleteViewHolder(View itemView) {
            super(itemView);
            buttonLayout = itemView.findViewById(R.id.button);
            buttonIcon = itemView.findViewById(R.id.buttonImage);


            // Listeners are attached when the holder is created, before any digit is entered;
            // binding decides whether the key is shown.
            if (keyStyle.showDeleteKey) {

                // Registered only if showDeleteKey is true when the holder is created; changing it
                // later alters visibility on rebind but not these listeners.
                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (deleteListener != null) {
                            deleteListener.onPressed();
                        }

                    }
                });

                buttonLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (deleteListener != null) {
                            deleteListener.onLongPressed();
                        }

                        // Returning true consumes the long press, so a plain click is not also
                        // delivered on release.
                        return true;
                    }
                });

                buttonLayout.setOnTouchListener(new View.OnTouchListener() {

                    public Rect mRect;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // setColorFilter(int) applies pressedColor in SRC_ATOP mode; the rect
                            // stores the view's bounds in parent coordinates at press time.
                            buttonIcon.setColorFilter(keyStyle.pressedColor);
                            mRect = new Rect(view.getLeft(), view.getTop(),
                                    view.getRight(), view.getBottom());
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                            buttonIcon.clearColorFilter();

                        }

                        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            // getX and getY are relative to the view, so adding its left and top
                            // puts the point in the same parent coordinates as mRect; leaving
                            // those bounds drops the pressed tint.
                            if (!mRect.contains(view.getLeft() + (int) motionEvent.getX(),
                                    view.getTop() + (int) motionEvent.getY())) {

                                buttonIcon.clearColorFilter();

                            }
                        }
                        // Returning false leaves the event unconsumed, so the click and long-click
                        // listeners still fire.
                        return false;
                    }
                });

            }
        }
    }

    public interface DeleteListener {

        void onPressed();

        void onLongPressed();
    }

    public interface NumberListener {

        void onPressed(int number);
    }

}
