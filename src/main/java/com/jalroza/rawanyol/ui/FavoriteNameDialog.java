/*
 * Lets the user save a favorite with an optional custom name and a category. showFor keeps one
 * instance under TAG and sets the favorite and result listener as plain fields before showing it.
 * onCreateDialog builds the view, picks the starting category key and fills a horizontal category
 * list whose callbacks keep selectedCategoryKey current. A nested AlertDialog with an icon picker
 * can add a custom category, which is then selected. Submit passes the trimmed name (null when
 * blank) and the selected key to the listener in a FavoriteResult, stores the key as the last
 * selection, and closes the dialog.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Favorite;

import app.core.Consumer2;
import app.core.FontManager;
import app.core.LocaleManager;
import app.data.Category;
import app.data.CategoryRegistry;

/**
 * 收藏弹窗 — 可选填写维吾尔文名称，并选择或新建分类。
 */
public class FavoriteNameDialog extends androidx.fragment.app.DialogFragment
    implements View.OnClickListener
{
    /**
     * Fragment-manager tag that showFor uses to find an existing instance instead of adding a
     * second copy.
     */
    public static final String TAG = "g";

    public TextView ugLabel;
    public EditText nameInput;
    /**
     * Set only through setFavorite, never through the arguments bundle, so it is null in an
     * instance the framework recreates; onCreateDialog relies on that to close such an instance.
     */
    public Favorite favorite;
    /**
     * Called at most once per submit; when null, the result is dropped and the dialog still
     * closes.
     */
    public Consumer2<FavoriteResult> resultListener;
    /**
     * Built in onCreateDialog; onClick reads the selected key from it when present and otherwise
     * falls back to selectedCategoryKey.
     */
    public FavoriteCategoryAdapter categoryAdapter; // 分类适配器
    /**
     * Kept in step with the adapter through onCategorySelected and addCustomCategory; it seeds the
     * adapter's initial selection.
     */
    public String selectedCategoryKey; // 当前选中的分类键值
    /**
     * Icon preselected in the new-category picker; each confirmed custom category overwrites it,
     * so the next picker opens on the last icon used.
     */
    public int selectedIcon = CategoryRegistry.PICKABLE_ICONS[0];

    /**
     * State goes in through the setters rather than a Bundle, so it lives only as long as this
     * object does.
     */
    public static FavoriteNameDialog newInstance(Favorite favorite, Consumer2<FavoriteResult> resultListener)
    {
        FavoriteNameDialog result = new FavoriteNameDialog();
        result.setFavorite(favorite);
        result.setResultListener(resultListener);
        return result;
    }

    public static void showFor(BaseActivity activity, Favorite favorite, Consumer2<FavoriteResult> resultListener)
    {
        FragmentManager fm = activity.getSupportFragmentManager();
        // A dialog already attached under TAG is reused and given the new favorite and listener;
        // it is shown again only when it is not already added.
        FavoriteNameDialog dialog = (FavoriteNameDialog) fm.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = newInstance(favorite, resultListener);
        } else {
            dialog.setFavorite(favorite);
            dialog.setResultListener(resultListener);
            if (dialog.isAdded()) return;
        }
        dialog.show(fm, TAG);
    }

    /** 设置对话框内各控件的本地化文案 */
    public final void applyLocalizedText(View view)
    {
        // Without an attached activity no label is changed; each label is passed to
        // LocaleManager.uiText as three language variants.
        Activity activity = getActivity();
        if (activity == null) return;

        TextView titleView = view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(LocaleManager.uiText(activity,
                "保存收藏", "ئىسىم قويۇپ ساقلاش", "保存收藏\nات قويىپ ساقتاۋ"));
        }

        TextView categoryTitleView = view.findViewById(R.id.category_section_title);
        if (categoryTitleView != null) {
            categoryTitleView.setText(LocaleManager.uiText(activity,
                "选择分类", "تۈر تاللاڭ", "选择分类\nتۇر تالداڭىز"));
        }

        TextView nameHintView = view.findViewById(R.id.favorite_name_hint);
        if (nameHintView != null) {
            nameHintView.setText(LocaleManager.uiText(activity,
                "如需其他名称请填写", "باشقا ئىسىم قويماقچى بولسىڭىز تولدۇرۇڭ", "如需其他名称请填写\nباشقا ات قويىپ تولتىرىڭىز"));
        }

        // nameInput is assigned in onCreateDialog before this method runs, so the hint is applied
        // there; a call made before then skips it.
        if (nameInput != null) {
            nameInput.setHint(LocaleManager.uiText(activity,
                "自定义名称", "ئىختىيارىي ئىسىم", "自定义名称\nەركىن ات"));
        }

        Button closeBtn = view.findViewById(R.id.close);
        Button submitBtn = view.findViewById(R.id.submit);
        if (closeBtn != null) {
            closeBtn.setText(LocaleManager.uiText(activity,
                "稍后", "بولدى قىلىش", "稍后\nكىيىن قالدىرۋ"));
        }
        if (submitBtn != null) {
            submitBtn.setText(LocaleManager.uiText(activity,
                "保存", "ساقلاش", "保存\nساقتاۋ"));
        }
    }

    /** 新建分类对话框的确认处理：创建自定义分类并选中 */
    private void addCustomCategory(
        EditText categoryNameInput,
        Activity activity,
        IconPickerAdapter iconPickerAdapter,
        RecyclerView categoryListView,
        DialogInterface dialog1,
        int which)
    {
        // Confirm handler of the new-category dialog. A blank or whitespace-only name shows a
        // toast and creates nothing; AlertDialog closes after its button listener returns, so the
        // user has to reopen the dialog.
        String categoryName = String.valueOf(categoryNameInput.getText()).trim();
        if (TextUtils.isEmpty(categoryName)) {
            showMessage(LocaleManager.uiText(activity,
                "请输入名称", "تۈر ئىسمىنى كىرگۈزۈڭ", "请输入名称"));
            return;
        }
        // Saved into the field so the next new-category picker starts on this icon.
        selectedIcon = iconPickerAdapter.getSelectedIcon();
        // 创建新分类，传入当前收藏点的nameZh
        Category newCat = CategoryRegistry.addCustom(activity, categoryName, favorite.nameZh, selectedIcon);
        // 刷新分类列表
        java.util.List<Category> updated = new java.util.ArrayList<>(
            CategoryRegistry.selectableCategories(activity));
        // The list is rebuilt from the registry rather than appended to. The scroll below targets
        // the last entry, e.g. index 5 when there are 6 categories.
        categoryAdapter.updateItemList(updated);
        // 选中新分类
        selectedCategoryKey = newCat.key;
        // Both the field and the adapter take the new key, so submit gets the same key whichever
        // source it reads.
        categoryAdapter.setSelectedKey(selectedCategoryKey);
        // 滚动到新分类位置
        categoryListView.smoothScrollToPosition(updated.size() - 1);
    }

    public final void setResultListener(Consumer2<FavoriteResult> resultListener)
    {
        this.resultListener = resultListener;
    }

    public final void setFavorite(Favorite favorite)
    {
        this.favorite = favorite;
    }

    /** 显示新增分类对话框 */
    public final void showAddCategoryDialog(Activity activity, RecyclerView categoryListView)
    {
        // Inflated with a null parent because the AlertDialog supplies the container.
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_favorite_new_category, null);
        EditText categoryNameInput = dialogView.findViewById(R.id.category_name);
        RecyclerView iconPickerListView = dialogView.findViewById(R.id.icon_list);
        categoryNameInput.setHint(LocaleManager.uiText(activity,
            "分类名称", "تۈر ئىسمى", "分类名称\nتۇر اتى"));

        // Starts the highlight on selectedIcon, the icon chosen last time or the first entry of
        // PICKABLE_ICONS.
        IconPickerAdapter iconPickerAdapter = new IconPickerAdapter(
            CategoryRegistry.PICKABLE_ICONS, selectedIcon);
        iconPickerListView.setLayoutManager(
            new androidx.recyclerview.widget.LinearLayoutManager(
                activity, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        iconPickerListView.setAdapter(iconPickerAdapter);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle(LocaleManager.uiText(activity,
                "新建分类", "يېڭى تۈر قۇرۇش", "新建分类\nجاڭا تۇر"))
            .setView(dialogView)
            .setPositiveButton(LocaleManager.uiText(activity,
                "确定", "قوشۇش", "确定\nقوشۋ"),
                (dialog, which) -> addCustomCategory(categoryNameInput, activity,
                    iconPickerAdapter, categoryListView, dialog, which))
            .setNegativeButton(LocaleManager.uiText(activity,
                "取消", "بىكار", "取消\nبولدىرما"), null);
        builder.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Recreated by the framework, the dialog has lost its favorite and listener and closes.
        if (favorite == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        Activity activity = requireActivity();
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_favorite_name, null, false);
        // Fonts are applied to the whole tree before any text is set on it.
        FontManager.get(activity).setFontRecursive((ViewGroup) contentView);

        // 按钮事件
        contentView.findViewById(R.id.submit).setOnClickListener(this);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        ugLabel = contentView.findViewById(R.id.ug);
        ugLabel.setOnClickListener(this);
        nameInput = contentView.findViewById(R.id.ugEditText);

        applyLocalizedText(contentView);

        // The preview uses the name in the UI language and falls back to the other one: in the
        // Uyghur locale, with nameUg empty and nameZh "A", it shows "A".
        TextView previewView = contentView.findViewById(R.id.poi_preview);
        if (previewView != null) {
            String nameZh = favorite.nameZh != null ? favorite.nameZh : "";
            String nameUg = favorite.nameUg != null ? favorite.nameUg : "";
            if (LocaleManager.isUg(activity)) {
                previewView.setText(!TextUtils.isEmpty(nameUg) ? nameUg : nameZh);
            } else {
                previewView.setText(!TextUtils.isEmpty(nameZh) ? nameZh : nameUg);
            }
        }
        // The label shows the favorite's existing name; tapping it copies that text into
        // nameInput.
        ugLabel.setText(favorite.nameUg);

        // 解析初始分类：传入键 → 最近选择；旧版键改用默认分类
        String initialKey = favorite.categoryKey != null && !TextUtils.isEmpty(favorite.categoryKey)
            ? CategoryRegistry.normalizeKey(favorite.categoryKey)
            : CategoryRegistry.getLastSelectedKey(activity);
        this.selectedCategoryKey = initialKey;
        // Applies to a passed key after normalization and to a remembered last key alike, before
        // the adapter is built.
        if ("legacy".equals(selectedCategoryKey)) {
            this.selectedCategoryKey = CategoryRegistry.defaultCategoryKey();
        }

        // 初始化分类选择区域
        RecyclerView categoryListView = contentView.findViewById(R.id.category_list);
        java.util.List<Category> categories = new java.util.ArrayList<>(
            CategoryRegistry.selectableCategories(activity));
        // Gets its own copy of the registry list; opening the add dialog passes categoryListView
        // so the new entry can be scrolled into view.
        categoryAdapter = new FavoriteCategoryAdapter(categories,
            new FavoriteCategoryAdapter.FavoriteCategoryListener() {
                @Override
                public void onCategorySelected(Category category)
                {
                    selectedCategoryKey = category.key;
                }

                @Override
                public void onAddCategoryClicked()
                {
                    showAddCategoryDialog(activity, categoryListView);
                }
            }, selectedCategoryKey);
        categoryListView.setLayoutManager(
            new androidx.recyclerview.widget.LinearLayoutManager(
                activity, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        categoryListView.setAdapter(categoryAdapter);

        nameInput.requestFocus();

        // The empty title and the custom view mean submit and close are the layout's own buttons,
        // handled in onClick, not AlertDialog buttons.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity)
            .setTitle("")
            .setView(contentView);
        return builder.create();
    }

    /**
     * Shows the message only when the host is a BaseActivity; otherwise it is silently dropped.
     */
    public final void showMessage(String message)
    {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(message);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.submit) {
            Activity activity = getActivity();
            String ugName = String.valueOf(nameInput.getText()).trim();
            // 名称可选：用户没填就留空
            if (TextUtils.isEmpty(ugName)) ugName = null;
            // The adapter's selection takes priority; the field is used only before the adapter
            // exists.
            String selectedKey = categoryAdapter != null
                ? categoryAdapter.getSelectedKey()
                : selectedCategoryKey;
            // 持久化最近选择的分类
            if (activity != null) {
                // Read back by onCreateDialog when a later favorite arrives without a category
                // key.
                CategoryRegistry.setLastSelectedKey(activity, selectedKey);
            }
            if (resultListener != null) {
                resultListener.accept(new FavoriteResult(ugName, selectedKey));
            }
            // Dismissed after the listener has run, so the listener sees the dialog still
            // attached.
            dismiss();
        } else if (id == R.id.ug) {
            // 点击维吾尔文名称时填入输入框
            nameInput.setText(ugLabel.getText());
        } else if (id == R.id.close) {
            dismiss();
        }
    }

    /**
     * Value passed to the result listener; nameUg is null when the input was left blank.
     */
    public static class FavoriteResult {
        public final String nameUg;
        public final String categoryKey;

        public FavoriteResult(String nameUg, String categoryKey) {
            this.nameUg = nameUg;
            this.categoryKey = categoryKey;
        }
    }

    /**
     * 图标选择适配器 — 在新建分类对话框中展示可选图标
     */
    public static class IconPickerAdapter extends RecyclerView.Adapter<IconPickerAdapter.IconViewHolder>
    {
        /**
         * Holds the array it was given without copying it; each position is an icon resource id.
         */
        public final int[] icons;
        /**
         * Matched by value in onBindViewHolder, so duplicate ids in icons would highlight
         * together.
         */
        public int selectedIcon;

        public IconPickerAdapter(int[] icons, int defaultIcon)
        {
            this.icons = icons;
            this.selectedIcon = defaultIcon;
        }

        public int getSelectedIcon() { return selectedIcon; }

        @NonNull @Override
        public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favorite_icon_pick, parent, false);
            return new IconViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull IconViewHolder h, int position)
        {
            int icon = icons[position];
            h.icon.setImageResource(icon);
            boolean selected = icon == selectedIcon;
            h.itemView.setBackgroundResource(selected
                ? R.drawable.bg_fav_category_chip_selected
                : R.drawable.bg_fav_category_chip);
            // Stores the tapped icon and rebinds every row, which also clears the previous
            // highlight.
            h.itemView.setOnClickListener(v -> {
                selectedIcon = icon;
                notifyDataSetChanged();
            });
        }

        @Override public int getItemCount() { return icons.length; }

        public static class IconViewHolder extends RecyclerView.ViewHolder {
            final android.widget.ImageView icon;
            public IconViewHolder(View v) {
                super(v);
                icon = v.findViewById(R.id.icon);
            }
        }
    }
}
