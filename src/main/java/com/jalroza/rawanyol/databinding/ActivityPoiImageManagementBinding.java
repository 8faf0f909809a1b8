/*
 * Holds typed, non-null references to the twenty-five views of the activity_poi_image_management
 * layout, whose root is a ScrollView: five Buttons, eleven TextViews, four EditTexts, two
 * CheckBoxes, an ImageView and two LinearLayout containers. Either inflate overload builds the
 * tree and hands it to bind, and bind can also wrap a tree inflated elsewhere. bind looks up all
 * twenty-five IDs in alphabetical order before constructing anything, so a returned instance has
 * every field set. The first missing ID ends in a NullPointerException, and a root or view of the
 * wrong class ends in a ClassCastException.
 */
package com.jalroza.rawanyol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalroza.rawanyol.R;

public final class ActivityPoiImageManagementBinding implements ViewBinding {
  /**
   * A ScrollView accepts only one direct child, so at most one of the bound views sits directly
   * under the root and the rest lie deeper.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button addImageButton;

  @NonNull
  public final Button addVideoButton;

  /**
   * Bound as an ImageView rather than a Button, so back_button may be an ImageView or a subclass
   * such as ImageButton; a Button there would fail the cast in bind.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView currentImagesLabel;

  @NonNull
  public final TextView currentPoiId;

  /**
   * Bound as LinearLayout, so callers can use LinearLayout methods on this container directly, and
   * the layout must use LinearLayout or a subclass under current_poi_images_container.
   */
  @NonNull
  public final LinearLayout currentPoiImagesContainer;

  @NonNull
  public final TextView currentPoiName;

  @NonNull
  public final LinearLayout currentPoiVideosContainer;

  @NonNull
  public final TextView currentVideosLabel;

  /**
   * Both CheckBox fields expose isChecked and setChecked without a cast; any non-CheckBox view
   * under either ID fails the cast in bind.
   */
  @NonNull
  public final CheckBox disableBaiduCheckbox;

  @NonNull
  public final TextView disableBaiduLabel;

  /**
   * Typed as EditText, so getText returns an Editable holding what the user typed.
   */
  @NonNull
  public final EditText imageUrlInput;

  @NonNull
  public final TextView imageUrlLabel;

  @NonNull
  public final EditText poiIdInput;

  @NonNull
  public final TextView poiIdLabel;

  @NonNull
  public final EditText poiNameInput;

  @NonNull
  public final TextView poiNameLabel;

  @NonNull
  public final CheckBox putCustomFirstCheckbox;

  @NonNull
  public final TextView putCustomFirstLabel;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button selectImageButton;

  @NonNull
  public final Button selectVideoButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText videoUrlInput;

  @NonNull
  public final TextView videoUrlLabel;

  /**
   * Private, so instances come only from bind; its twenty-six arguments, root first, follow the
   * field declaration order.
   */
  private ActivityPoiImageManagementBinding(@NonNull ScrollView rootView,
      @NonNull Button addImageButton, @NonNull Button addVideoButton,
      @NonNull ImageView backButton, @NonNull TextView currentImagesLabel,
      @NonNull TextView currentPoiId, @NonNull LinearLayout currentPoiImagesContainer,
      @NonNull TextView currentPoiName, @NonNull LinearLayout currentPoiVideosContainer,
      @NonNull TextView currentVideosLabel, @NonNull CheckBox disableBaiduCheckbox,
      @NonNull TextView disableBaiduLabel, @NonNull EditText imageUrlInput,
      @NonNull TextView imageUrlLabel, @NonNull EditText poiIdInput, @NonNull TextView poiIdLabel,
      @NonNull EditText poiNameInput, @NonNull TextView poiNameLabel,
      @NonNull CheckBox putCustomFirstCheckbox, @NonNull TextView putCustomFirstLabel,
      @NonNull Button saveButton, @NonNull Button selectImageButton, @NonNull Button selectVideoButton,
      @NonNull TextView titleText, @NonNull EditText videoUrlInput, @NonNull TextView videoUrlLabel) {
    this.rootView = rootView;
    this.addImageButton = addImageButton;
    this.addVideoButton = addVideoButton;
    this.backButton = backButton;
    this.currentImagesLabel = currentImagesLabel;
    this.currentPoiId = currentPoiId;
    this.currentPoiImagesContainer = currentPoiImagesContainer;
    this.currentPoiName = currentPoiName;
    this.currentPoiVideosContainer = currentPoiVideosContainer;
    this.currentVideosLabel = currentVideosLabel;
    this.disableBaiduCheckbox = disableBaiduCheckbox;
    this.disableBaiduLabel = disableBaiduLabel;
    this.imageUrlInput = imageUrlInput;
    this.imageUrlLabel = imageUrlLabel;
    this.poiIdInput = poiIdInput;
    this.poiIdLabel = poiIdLabel;
    this.poiNameInput = poiNameInput;
    this.poiNameLabel = poiNameLabel;
    this.putCustomFirstCheckbox = putCustomFirstCheckbox;
    this.putCustomFirstLabel = putCustomFirstLabel;
    this.saveButton = saveButton;
    this.selectImageButton = selectImageButton;
    this.selectVideoButton = selectVideoButton;
    this.titleText = titleText;
    this.videoUrlInput = videoUrlInput;
    this.videoUrlLabel = videoUrlLabel;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so scroll methods such as scrollTo are
   * available on the root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPoiImageManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into LayoutParams, and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPoiImageManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the new ScrollView itself, which
    // bind needs; a non-null parent still supplies fitting LayoutParams.
    View root = inflater.inflate(R.layout.activity_poi_image_management, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPoiImageManagementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup and the IDs run in alphabetical order, so a break leaves id at
    // the first missing one; lookups after it never run.
    missingId: {
      // Nothing is constructed until every lookup has succeeded, so a partly matching layout
      // yields an exception, never a partial binding.
      id = R.id.add_image_button;
      Button addImageButton = rootView.findViewById(id);
      if (addImageButton == null) {
        break missingId;
      }

      id = R.id.add_video_button;
      Button addVideoButton = rootView.findViewById(id);
      if (addVideoButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.current_images_label;
      TextView currentImagesLabel = rootView.findViewById(id);
      if (currentImagesLabel == null) {
        break missingId;
      }

      id = R.id.current_poi_id;
      TextView currentPoiId = rootView.findViewById(id);
      if (currentPoiId == null) {
        break missingId;
      }

      id = R.id.current_poi_images_container;
      LinearLayout currentPoiImagesContainer = rootView.findViewById(id);
      if (currentPoiImagesContainer == null) {
        break missingId;
      }

      id = R.id.current_poi_name;
      TextView currentPoiName = rootView.findViewById(id);
      if (currentPoiName == null) {
        break missingId;
      }

      id = R.id.current_poi_videos_container;
      LinearLayout currentPoiVideosContainer = rootView.findViewById(id);
      if (currentPoiVideosContainer == null) {
        break missingId;
      }

      id = R.id.current_videos_label;
      TextView currentVideosLabel = rootView.findViewById(id);
      if (currentVideosLabel == null) {
        break missingId;
      }

      id = R.id.disable_baidu_checkbox;
      CheckBox disableBaiduCheckbox = rootView.findViewById(id);
      if (disableBaiduCheckbox == null) {
        break missingId;
      }

      id = R.id.disable_baidu_label;
      TextView disableBaiduLabel = rootView.findViewById(id);
      if (disableBaiduLabel == null) {
        break missingId;
      }

      id = R.id.image_url_input;
      EditText imageUrlInput = rootView.findViewById(id);
      if (imageUrlInput == null) {
        break missingId;
      }

      id = R.id.image_url_label;
      TextView imageUrlLabel = rootView.findViewById(id);
      if (imageUrlLabel == null) {
        break missingId;
      }

      // findViewById returns the first match its search reaches, so if the layout held two views
      // with this ID only one would be bound.
      id = R.id.poi_id_input;
      EditText poiIdInput = rootView.findViewById(id);
      if (poiIdInput == null) {
        break missingId;
      }

      id = R.id.poi_id_label;
      TextView poiIdLabel = rootView.findViewById(id);
      if (poiIdLabel == null) {
        break missingId;
      }

      id = R.id.poi_name_input;
      EditText poiNameInput = rootView.findViewById(id);
      if (poiNameInput == null) {
        break missingId;
      }

      id = R.id.poi_name_label;
      TextView poiNameLabel = rootView.findViewById(id);
      if (poiNameLabel == null) {
        break missingId;
      }

      // If every ID up to poi_name_label is found but put_custom_first_checkbox is absent, the
      // break leaves id equal to R.id.put_custom_first_checkbox and the seven remaining lookups
      // are skipped.
      id = R.id.put_custom_first_checkbox;
      CheckBox putCustomFirstCheckbox = rootView.findViewById(id);
      if (putCustomFirstCheckbox == null) {
        break missingId;
      }

      id = R.id.put_custom_first_label;
      TextView putCustomFirstLabel = rootView.findViewById(id);
      if (putCustomFirstLabel == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.select_image_button;
      Button selectImageButton = rootView.findViewById(id);
      if (selectImageButton == null) {
        break missingId;
      }

      id = R.id.select_video_button;
      Button selectVideoButton = rootView.findViewById(id);
      if (selectVideoButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.video_url_input;
      EditText videoUrlInput = rootView.findViewById(id);
      if (videoUrlInput == null) {
        break missingId;
      }

      id = R.id.video_url_label;
      TextView videoUrlLabel = rootView.findViewById(id);
      if (videoUrlLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a ScrollView, even after all
      // twenty-five lookups succeed.
      return new ActivityPoiImageManagementBinding((ScrollView) rootView, addImageButton,
          addVideoButton, backButton, currentImagesLabel, currentPoiId, currentPoiImagesContainer,
          currentPoiName, currentPoiVideosContainer, currentVideosLabel, disableBaiduCheckbox,
          disableBaiduLabel, imageUrlInput, imageUrlLabel, poiIdInput, poiIdLabel, poiNameInput,
          poiNameLabel, putCustomFirstCheckbox, putCustomFirstLabel, saveButton, selectImageButton,
          selectVideoButton, titleText, videoUrlInput, videoUrlLabel);
    }
    // getResourceName returns the package:type/entry form, so the example above gives a message
    // ending in id/put_custom_first_checkbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
