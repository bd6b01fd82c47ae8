/*
 * Plain holder with no behaviour. Every field is a String, the price and ids included, so any
 * parsing is left to the code that reads them.
 */
package com.valvanor.client.model.json.request;

/**
 * What the operator's QR holds (see QRCodeActivity.scanear).
 */
public class QROperatorData {

    public String accion;
    public String inicio;
    public String metodoPago;
    public String operador;
    public String operador_id;
    public String precio;
    public String proc;
    public String termino;
    public String tipo;
    public String transaction_id;
}
