package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.databinding.ActivityFavoritesBinding;
import com.jalroza.rawanyol.databinding.ItemFavoriteBinding;

import java.util.ArrayList;
import java.util.List;

import app.core.FontManager;
import app.core.RemoteApi;
import app.data.FavoriteDao;
import app.data.FavoriteWithArea;
import app.map2.MapPoint;

/**
 * The user's favourite places: the local list, refreshed from the server; a tap opens the place,
 * the delete icon removes it on the server and locally.
 */
public class FavoritesActivity extends BaseActivity {
    public ActivityFavoritesBinding binding;
    public final List<FavoriteWithArea> favorites = new ArrayList<>();
    public final FavoriteAdapter adapter = new FavoriteAdapter();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FavoritesActivity.class));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }
        binding = ActivityFavoritesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        FontManager.setFontRecursive(this);
        setToolbar();
        getSupportActionBar().setTitle(R.string.fav_title);
        binding.favList.setLayoutManager(new LinearLayoutManager(this));
        binding.favList.setAdapter(adapter);
        reload();
        FavoriteDao dao = favoriteDao();
        if (dao != null) {
            RemoteApi.syncUserFavorites(dao, ok -> runOnUiThread(this::reload));
        }
    }

    public final FavoriteDao favoriteDao() {
        Database db = getDatabase();
        return db == null ? null : db.favoriteDao();
    }

    public final void reload() {
        if (isFinishing()) return;
        FavoriteDao dao = favoriteDao();
        favorites.clear();
        if (dao != null) {
            favorites.addAll(dao.findAllWithArea());
        }
        adapter.notifyDataSetChanged();
    }

    public final void open(FavoriteWithArea item) {
        PoiDetailActivity.start(this, MapPoint.getLastLocation(this), MapPoint.fromFavoriteWithArea(item));
    }

    public final void delete(FavoriteWithArea item) {
        FavoriteDao dao = favoriteDao();
        if (dao == null) return;
        RemoteApi.deleteFavorite(item.favorite, dao, ok -> runOnUiThread(() -> {
            if (!Boolean.TRUE.equals(ok)) {
                showToast(getString(R.string.fav_login_required));
            }
            reload();
        }));
    }

    public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.Holder> {
        public class Holder extends RecyclerView.ViewHolder {
            public final ItemFavoriteBinding item;

            public Holder(ItemFavoriteBinding item) {
                super(item.getRoot());
                this.item = item;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemFavoriteBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            FavoriteWithArea fav = favorites.get(position);
            holder.item.favName.setText(fav.favorite.getName());
            holder.item.address.setText(fav.getAddress());
            holder.item.getRoot().setOnClickListener(v -> open(fav));
            holder.item.favDelete.setOnClickListener(v -> delete(fav));
        }

        @Override
        public int getItemCount() {
            return favorites.size();
        }
    }
}
