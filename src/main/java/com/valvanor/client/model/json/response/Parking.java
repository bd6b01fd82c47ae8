/*
 * Abstract base for map items that can be clustered, since it implements ClusterItem. Subclasses
 * supply all listing data as strings plus a LatLng location, and getPosition meets the ClusterItem
 * contract by returning getLocation. ParkingType tags which kind of parking each subclass is.
 */
package com.valvanor.client.model.json.response;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public abstract class  Parking implements ClusterItem {

    public abstract ParkingType getParkingType();
    public enum ParkingType {
        /**
         * toString returns the label rather than the constant name, so ESTACIONAMIENTO prints
         * "Item" while name() still gives "ESTACIONAMIENTO".
         */
        ESTACIONAMIENTO ("Item"),GARAGE("Garage");

        private String value;
        ParkingType(String value){
            this.value = value;
        }

        @Override
        public String toString(){
            return value;
        }
    }

    public abstract String getComuna();
    public abstract String getId();
    public abstract String getUId();
    public abstract boolean isFeatured();
    public abstract String getDescription();
    public abstract String getPrice();
    public abstract String getAddress();
    public abstract String getTitle();
    public abstract String getLat();
    public abstract String getLng();
    public abstract LatLng getLocation();
    public abstract String getImagenMap();
    public abstract String getImagenSocial();
    public abstract String getStreevView1();
    public abstract String getStreevView2();
    public abstract String getStreevView3();
    public abstract String getSlug();



    @Override
    public LatLng getPosition() {
        return getLocation();
    }
}
