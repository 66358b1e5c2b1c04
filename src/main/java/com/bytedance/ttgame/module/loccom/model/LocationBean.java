/*
 * Holds a decoded location record as a tree of plain objects. The top-level bean carries
 * continent, country, city, district and place sub-objects, plus ISP and locate-method text and a
 * list of subdivisions. Public fields have capitalized names that match their JSON keys under
 * Gson's default field naming. Every field also has a getter and setter that read or write it
 * directly, with no checks. The toString methods nest, so printing the top-level bean prints every
 * sub-object through its own toString.
 */
package com.bytedance.ttgame.module.loccom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Any field whose key is missing from the input stays at its Java default, which is null for the
 * sub-objects, the strings and the list.
 */
public class LocationBean {
    /**
     * Continent through Place hold nested objects rather than flat values, so reading a city name
     * needs a null check on City first; for example, getCity().getName() throws
     * NullPointerException when the City key was absent.
     */
    public Continent Continent;
    public Country Country;
    public City City;
    public District District;
    public Place Place;
    /**
     * ISP and LocateMethod are kept as raw strings, and nothing here validates or normalizes them.
     */
    public String ISP;
    public String LocateMethod;

    /**
     * The annotation names the key the field already has, so it pins the JSON key to
     * "Subdivisions" even if the field is renamed or a naming policy is applied.
     */
    @SerializedName("Subdivisions")
    public List<Subdivisions> Subdivisions;

    /**
     * One subdivision entry; it has the same four fields as City and District but is a separate
     * type, so changing one type does not change the others.
     */
    public static class Subdivisions {
        /**
         * This is an int, so an ID absent from the input reads as 0 rather than null, and a caller
         * cannot tell an absent ID from a real 0 through this field.
         */
        public int GeoNameID;
        public String ASCIName;
        public String Name;
        public String LocalID;

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int geoNameID) {
            GeoNameID = geoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getLocalID() {
            return LocalID;
        }

        public void setLocalID(String localID) {
            LocalID = localID;
        }

        @Override
        public String toString() {
            // A null string field prints as 'null' inside quotes, so in this output it cannot be
            // told apart from the literal text null.
            return "Subdivisions{" +
                    "GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    ", LocalID='" + LocalID + '\'' +
                    '}';
        }
    }

    public Continent getContinent() {
        return Continent;
    }

    public void setContinent(Continent continent) {
        Continent = continent;
    }

    public Country getCountry() {
        return Country;
    }

    public void setCountry(Country country) {
        Country = country;
    }

    public City getCity() {
        return City;
    }

    public void setCity(City city) {
        City = city;
    }

    public District getDistrict() {
        return District;
    }

    public void setDistrict(District district) {
        District = district;
    }

    public Place getPlace() {
        return Place;
    }

    public void setPlace(Place place) {
        Place = place;
    }

    public String getISP() {
        return ISP;
    }

    public void setISP(String ISP) {
        this.ISP = ISP;
    }

    public String getLocateMethod() {
        return LocateMethod;
    }

    public void setLocateMethod(String locateMethod) {
        LocateMethod = locateMethod;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list are seen by the
     * bean.
     */
    public List<LocationBean.Subdivisions> getSubdivisions() {
        return Subdivisions;
    }

    /**
     * Stores the given reference and accepts null; later changes to the caller's list show up in
     * the bean.
     */
    public void setSubdivisions(List<LocationBean.Subdivisions> subdivisions) {
        Subdivisions = subdivisions;
    }

    /**
     * Postal code and time zone are plain strings with no format checks.
     */
    public static class Place {
        public String PostalCode;
        public String TimeZone;

        public String getPostalCode() {
            return PostalCode;
        }

        public void setPostalCode(String postalCode) {
            PostalCode = postalCode;
        }

        public String getTimeZone() {
            return TimeZone;
        }

        public void setTimeZone(String timeZone) {
            TimeZone = timeZone;
        }

        @Override
        public String toString() {
            return "Place{" +
                    "PostalCode='" + PostalCode + '\'' +
                    ", TimeZone='" + TimeZone + '\'' +
                    '}';
        }
    }

    /**
     * District mirrors City and Subdivisions field for field.
     */
    public static class District {
        public int GeoNameID;
        public String ASCIName;
        public String Name;
        public String LocalID;

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int geoNameID) {
            GeoNameID = geoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getLocalID() {
            return LocalID;
        }

        public void setLocalID(String localID) {
            LocalID = localID;
        }

        @Override
        public String toString() {
            return "District{" +
                    "GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    ", LocalID='" + LocalID + '\'' +
                    '}';
        }
    }

    /**
     * City keeps both an ASCII name and a local name as separate strings, and its LocalID is text,
     * not a number.
     */
    public static class City {
        public int GeoNameID;
        public String ASCIName;
        public String Name;
        public String LocalID;

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int geoNameID) {
            GeoNameID = geoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getLocalID() {
            return LocalID;
        }

        public void setLocalID(String localID) {
            LocalID = localID;
        }

        @Override
        public String toString() {
            return "City{" +
                    "GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    ", LocalID='" + LocalID + '\'' +
                    '}';
        }
    }

    /**
     * Country has a Code string where City has LocalID.
     */
    public static class Country {
        public String Code;
        public int GeoNameID;
        public String ASCIName;
        public String Name;

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int geoNameID) {
            GeoNameID = geoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        @Override
        public String toString() {
            return "Country{" +
                    "Code='" + Code + '\'' +
                    ", GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    '}';
        }
    }

    /**
     * Continent has the same shape as Country.
     */
    public static class Continent {
        public String Code;
        public int GeoNameID;
        public String ASCIName;
        public String Name;

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public int getGeoNameID() {
            return GeoNameID;
        }

        public void setGeoNameID(int geoNameID) {
            GeoNameID = geoNameID;
        }

        public String getASCIName() {
            return ASCIName;
        }

        public void setASCIName(String ASCIName) {
            this.ASCIName = ASCIName;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        @Override
        public String toString() {
            return "Continent{" +
                    "Code='" + Code + '\'' +
                    ", GeoNameID=" + GeoNameID +
                    ", ASCIName='" + ASCIName + '\'' +
                    ", Name='" + Name + '\'' +
                    '}';
        }
    }

    /**
     * String concatenation calls each sub-object's toString, or writes null when the sub-object is
     * absent; the subdivisions list prints in List form, for example
     * Subdivisions=[Subdivisions{GeoNameID=0, ASCIName='null', Name='null', LocalID='null'}] for a
     * one-element list holding only defaults.
     */
    @Override
    public String toString() {
        return "Location{" +
                "Continent=" + Continent +
                ", Country=" + Country +
                ", City=" + City +
                ", District=" + District +
                ", Place=" + Place +
                ", ISP='" + ISP + '\'' +
                ", LocateMethod='" + LocateMethod + '\'' +
                ", Subdivisions=" + Subdivisions +
                '}';
    }
}
