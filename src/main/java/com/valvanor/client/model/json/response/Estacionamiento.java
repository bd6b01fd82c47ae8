/*
 * Concrete Parking that holds one parking listing's fields, filled either from JSON or through the
 * setters, and exposes them through the Parking getters, mostly as strings. The numeric price, id,
 * lat and lng become strings in their getters, and getLocation parses lat and lng back into a
 * LatLng, which it caches in latLng. Each image getter returns the same images.social value.
 * updateEstacionamiento refreshes only a subset of fields from another instance and leaves the
 * rest untouched.
 */
package com.valvanor.client.model.json.response;

import com.google.android.gms.maps.model.LatLng;

public class Estacionamiento extends Parking {
    public String address;

    public String description;
    public String title;
    public int type;
    /**
     * Default used when neither JSON nor setPrice supplies a price, so getPrice then returns
     * "1000.0".
     */
    public double price = 1000.0;
    public double lat= 0 ;
    public double lng = 0;
    public String ad_area;
    public int id;
    public String slug;
    /**
     * Null until the first getLocation call, which fills it and then keeps returning it.
     */
    public LatLng latLng;

    public String currency;
    public int capacity;
    public Images images;
    public String country;
    public int total;

    public String payment_method = "";
    public String uid;

    public Estacionamiento()
    {
        // Allocating Images here means a fresh instance's image getters return the empty string
        // instead of dereferencing null.
        images = new Images();
    }

    /**
     * Copies description, ad_area, country, currency, images and capacity from est. Title,
     * address, type, price, coordinates, id, slug, uid, total and latLng keep their current
     * values, and images ends up as the same object that est holds.
     */
    public void updateEstacionamiento(Estacionamiento est)
    {
        description = est.description;
        ad_area = est.ad_area;
        country = est.country;
        currency = est.currency;
        images = est.images;
        capacity = est.capacity;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setFeatured(int type)
    {
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public void setLng(double longitud)
    {
        lng = longitud;
    }

    public void setLat(double latitud)
    {
        lat = latitud;
    }

    public void setAd_area(String area)
    {
        ad_area = area;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }


    public int getCapacity(){
        return capacity;
    }

    @Override
    public String getComuna() {
        return ad_area;
    }

    @Override
    public String getId() {
        // id is an int, so an instance with no id set returns "0".
        return String.valueOf(id);
    }

    @Override
    public String getUId() {
        return uid;
    }

    @Override
    public boolean isFeatured() {
        return false;
    }


    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getPrice() {
        // String.valueOf on a double always adds a decimal part, so a price of 1500 returns
        // "1500.0".
        return String.valueOf(price);
    }

    @Override
    public String getTitle() {

        return title;
    }

    @Override
    public String getLat() {
        return String.valueOf(lat);
    }

    @Override
    public String getLng() {
        return String.valueOf(lng);
    }

    public String getType() {
        return String.valueOf(type);
    }

    @Override
    public ParkingType getParkingType()
    {
        return ParkingType.ESTACIONAMIENTO;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public LatLng getLocation() {
        // The coordinates go through string and back, so lat -33.45 becomes "-33.45" and then
        // -33.45 again. Because the result is cached, setLat or setLng calls made after the first
        // call no longer change the returned position.
        if (latLng == null)
            latLng = new LatLng(Double.parseDouble(getLat()),Double.parseDouble(getLng()));
        return latLng;
    }

    @Override
    public LatLng getPosition() {
        return getLocation();
    }


    @Override
    public String getImagenMap() {
        // Reads images.social, so a JSON body that sets images to null makes each image getter
        // throw.
        return images.social;
    }

    @Override
    public String getImagenSocial() {
        return images.social;
    }

    @Override
    public String getStreevView1() {
        return images.social;
    }

    @Override
    public String getStreevView2() {
        return images.social;
    }

    @Override
    public String getStreevView3() {
        return images.social;
    }

    @Override
    public String getSlug() {
        return slug;
    }
}
