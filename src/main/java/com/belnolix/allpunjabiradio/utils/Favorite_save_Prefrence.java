/*
 * Keeps one shared instance whose context is replaced on each getInstance() call. isFavorite()
 * uses that stored context, while the other methods take one as an argument. Every call reads the
 * whole JSON list and decodes it with Gson into a new list. Adding and removing change that list
 * and write all of it back with apply().
 */
package com.belnolix.allpunjabiradio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The favourite stations, kept as JSON in the app's preferences. Callers pass copies of a
 * station, so a station is matched by its id and stream address.
 */
public class Favorite_save_Prefrence {
    private static final String PREFS = "favorites", FAVORITES = "favorite_stations";
    private static Favorite_save_Prefrence instance;
    private final Gson gson = new Gson();
    private Context context;

    public static Favorite_save_Prefrence getInstance(Context context) {
        if (instance == null) {
            instance = new Favorite_save_Prefrence();
        }
        // The application context is stored, so the static field never keeps an activity alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public List<Radio_Model> getFavorites(Context context) {
        String json = prefs(context).getString(FAVORITES, null);
        // A missing key gives an empty, modifiable list.
        return json == null ? new ArrayList<>() : gson.fromJson(json, new TypeToken<ArrayList<Radio_Model>>() {}.getType());
    }

    public boolean isFavorite(Radio_Model model) {
        return indexOf(getFavorites(context), model) >= 0;
    }

    public void addFavorite(Context context, Radio_Model model) {
        List<Radio_Model> favorites = getFavorites(context);
        // A station already present with the same id and address is not added twice.
        if (indexOf(favorites, model) < 0) {
            favorites.add(model);
            save(context, favorites);
        }
    }

    public void removeFavorite(Context context, Radio_Model model) {
        List<Radio_Model> favorites = getFavorites(context);
        int index = indexOf(favorites, model);
        if (index >= 0) {
            favorites.remove(index);
            save(context, favorites);
        }
    }

    /**
     * Returns the first entry that matches on both id and address, or -1. Objects.equals treats
     * two null ids as equal.
     */
    private static int indexOf(List<Radio_Model> favorites, Radio_Model model) {
        for (int i = 0; i < favorites.size(); i++) {
            Radio_Model favorite = favorites.get(i);
            if (Objects.equals(favorite.getTid(), model.getTid())
                    && Objects.equals(favorite.getLink_radio(), model.getLink_radio())) {
                return i;
            }
        }
        return -1;
    }

    private void save(Context context, List<Radio_Model> favorites) {
        prefs(context).edit().putString(FAVORITES, gson.toJson(favorites)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
