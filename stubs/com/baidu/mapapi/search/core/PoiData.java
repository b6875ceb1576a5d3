// Part of the stand-in for the Baidu search (and location) services; no such class exists in the
// real SDK. It holds the small place list that replaces the server's data: the file
// com/baidu/mapapi/search/pois.tsv, read once from the class path. PoiSearch, GeoCoder and the
// LocationClient stand-in all answer from it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiData {

    private static final String DATA_FILE = "/com/baidu/mapapi/search/pois.tsv";

    /** One line of the data file: a place, or (isCity) the centre of a city. */
    public static class Place {
        public final boolean isCity;
        public final String uid;
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final LatLng location;

        Place(String[] f) {
            isCity = "city".equals(f[0]);
            uid = f[1];
            name = f[2];
            address = f[3];
            province = f[4];
            city = f[5];
            district = f[6];
            street = f[7];
            streetNumber = f[8];
            location = new LatLng(Double.parseDouble(f[9]), Double.parseDouble(f[10]));
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.uid = uid;
            info.name = name;
            info.address = address;
            info.city = city;
            info.location = location;
            return info;
        }

        /** The full address as the location service spells it, province left out when it is the city. */
        public String fullAddress() {
            StringBuilder sb = new StringBuilder();
            if (!province.equals(city)) {
                sb.append(province);
            }
            return sb.append(city).append(district).append(street).append(streetNumber).toString();
        }
    }

    private static List<Place> sPlaces;
    private static List<Place> sCities;

    private static synchronized void load() {
        if (sPlaces != null) {
            return;
        }
        List<Place> places = new ArrayList<>();
        List<Place> cities = new ArrayList<>();
        InputStream in = PoiData.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IllegalStateException(DATA_FILE + " is not on the class path");
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                Place place = new Place(line.split("\t", -1));
                (place.isCity ? cities : places).add(place);
            }
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
        sCities = cities;
        sPlaces = places;
    }

    /** True when both name the same city, with or without the trailing 市. */
    public static boolean sameCity(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return stripCitySuffix(a.trim()).equals(stripCitySuffix(b.trim()));
    }

    private static String stripCitySuffix(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Places of the city whose name or address contains the keyword (case ignored), in file order. */
    public static List<Place> search(String city, String keyword) {
        load();
        List<Place> result = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return result;
        }
        String key = keyword.trim().toLowerCase();
        for (Place place : sPlaces) {
            if (sameCity(city, place.city)
                    && (place.name.toLowerCase().contains(key) || place.address.toLowerCase().contains(key))) {
                result.add(place);
            }
        }
        return result;
    }

    /** The place closest to the point, whatever the distance (null only if the file has no places). */
    public static Place nearest(double latitude, double longitude) {
        load();
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : sPlaces) {
            double d = distance(latitude, longitude, place.location.latitude, place.location.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /** At most max places within radiusMeters of the point, nearest first. */
    public static List<Place> nearby(final double latitude, final double longitude, double radiusMeters, int max) {
        load();
        List<Place> result = new ArrayList<>();
        for (Place place : sPlaces) {
            if (distance(latitude, longitude, place.location.latitude, place.location.longitude) <= radiusMeters) {
                result.add(place);
            }
        }
        Collections.sort(result, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(
                        distance(latitude, longitude, a.location.latitude, a.location.longitude),
                        distance(latitude, longitude, b.location.latitude, b.location.longitude));
            }
        });
        return result.size() > max ? new ArrayList<>(result.subList(0, max)) : result;
    }

    /**
     * Finds an address in a city: the city's own name gives its centre, otherwise the first place of the
     * city whose name or address contains the text (or is contained in it). Null when nothing matches.
     */
    public static Place geocode(String city, String address) {
        load();
        if (address == null || address.trim().isEmpty()) {
            return null;
        }
        String text = address.trim();
        for (Place c : sCities) {
            if (sameCity(c.city, text) && (city == null || city.isEmpty() || sameCity(c.city, city))) {
                return c;
            }
        }
        for (Place place : sPlaces) {
            if ((city == null || city.isEmpty() || sameCity(city, place.city))
                    && (place.name.contains(text) || place.address.contains(text) || text.contains(place.name))) {
                return place;
            }
        }
        return null;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000.0;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
