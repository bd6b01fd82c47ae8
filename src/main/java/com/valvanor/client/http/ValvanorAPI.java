/*
 * Wraps Volley calls so that a caller sets a listener, a Request and optional progress widgets on
 * a Builder and then calls build. build serialises the request object with Gson. For WS and BO it
 * Base64-encodes that JSON and queues a string request. For RESTfull it queues a JSON-object
 * request. Replies come back through callbacks that read the type argument of the caller's
 * OnReceiveListener at runtime and hand over either the raw text or a Gson-mapped object. The
 * Builder's single ValvanorAPI instance is the shared state that build and every callback read.
 */
package com.valvanor.client.http;

import android.app.ProgressDialog;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.valvanor.client.ApplicationController;
import com.valvanor.client.utils.Logger;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import net.jodah.typetools.TypeResolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para hacer peticiones a los web services.
 * Oculta bastantes cosas que se repiten constantemente en el código y está
 * preparado para distintos casos de uso, por ejemplo una barra o un diálogo de progreso
 * que se ocultan al terminar la petición.
 */
public class ValvanorAPI {
	private ProgressBar			mProgressBar;
	private ProgressDialog		mProgressDialog;
	/**
	 * Held with a wildcard; getListener returns the raw type so the callbacks can pass it an
	 * Object of the resolved class without a cast.
	 */
	private OnReceiveListener<?>	receiveListener;
	private Request				request;
	
	public void setListener(OnReceiveListener<?> listener)
	{
		this.receiveListener = listener;
	}
	public OnReceiveListener getListener()
	{
		return this.receiveListener;
	}
	public void setProgressBar(ProgressBar progressBar)
	{
		this.mProgressBar = progressBar;
	}
	public void setProgressDialog(ProgressDialog progressDialog)
	{
		this.mProgressDialog = progressDialog;
	}
	public ProgressBar getProgressBar()
	{
		return this.mProgressBar;
	}
	public ProgressDialog getProgressDialog()
	{
		return this.mProgressDialog;
	}
	public void setRequest(Request request)
	{
		this.request = request;
	}
	public Request getRequest()
	{
		return this.request;
	}
	 
	/**
	 * String request whose form parameters carry the payload under the key request; the reply text
	 * reaches responseStringListener unchanged.
	 */
	private static class ValvanorStringRequest extends StringRequest {
		private String jsonValue;

		public ValvanorStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String jsonValue)
		{
			super(method, url, listener, errorListener);
			
			this.jsonValue = jsonValue;
			Logger.i("URL", url + " " + jsonValue);
			
			// Twenty-second timeout, zero retries and backoff multiplier 1.0, so a timed-out call
			// fails once instead of being resent.
			setRetryPolicy(new DefaultRetryPolicy(
					20000, 
					0, 
					1.0f)
			);
		}

		
		@Override
		protected Map<String, String> getParams() throws AuthFailureError
		{

			Map<String, String> params;
			if(this.jsonValue != null)
			{
				params = new HashMap<String, String>();
				params.put("request", jsonValue);
			}
			else
			{
				params = new HashMap<String, String>();
			}
			return params;
		}
	}
	
	private static class ValvanorJsonRequest extends JsonObjectRequest
	{

		public ValvanorJsonRequest(int method, String url, String jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) throws JSONException
		{
			// new JSONObject throws JSONException when the JSON is not an object, for example a
			// serialised list or a plain string; build catches it.
			super(method, url, new JSONObject(jsonRequest), listener, errorListener);

			setRetryPolicy(new DefaultRetryPolicy(
					20000,
					0,
					1.0f)
			);
		}
	}
	
	/**
	 * ValvanorAPI.Builder
	 * Patron creacional constructor escalonado para customizar la request y el estilo de la respuesta
	 */
	public static class Builder {
		/**
		 * Handles RESTfull replies. TypeResolver finds the concrete T of the caller's listener
		 * class, so OnReceiveListener<String> gets the JSON text, while a listener typed to any
		 * other class gets gson.fromJson(text, thatClass).
		 */
		Response.Listener<JSONObject> responseJsonListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Logger.i("JSONRequest Response", "" + response.toString());
				Class<?> classObj = TypeResolver.resolveRawArguments(OnReceiveListener.class, getValvanorAPI().getListener().getClass())[0];
				if(classObj.getSimpleName().equals(String.class.getSimpleName()))
				{
					Logger.i("Tipo", "String");
					getValvanorAPI().getListener().onReceiveResponse(response.toString());
				}
				else
				{
					Logger.i("Tipo", "Objeto " + classObj.getSimpleName());
					getValvanorAPI().getListener().onReceiveResponse(gson.fromJson(response.toString(), classObj));
				}
			}
		};
		/**
		 * WS and BO replies arrive as Base64 text and are decoded in handleResponse.
		 */
		Response.Listener<String> responseStringListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
		};

		/**
		 * Notifies the caller first, then hides the bar and dismisses the dialog; the message
		 * passed on can be null when the Volley error carries none.
		 */
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getValvanorAPI().getListener().onErrorResponse(error.getLocalizedMessage());
				if (valvanorAPI.getProgressBar() != null)
					valvanorAPI.getProgressBar().setVisibility(View.INVISIBLE);
				// dismiss can throw IllegalArgumentException when the dialog's window is no longer
				// attached; here it is logged instead of escaping the callback.
				try {
                    if (valvanorAPI.getProgressDialog() != null)
                        valvanorAPI.getProgressDialog().dismiss();
                }
                catch(IllegalArgumentException e)
                {
                    Crashlytics.log(error.getMessage());
                    e.printStackTrace();
                }
			}
		};

		/**
		 * One ValvanorAPI per Builder holds the listener, request and widgets that build and the
		 * three callbacks read when they run.
		 */
		private ValvanorAPI valvanorAPI = new ValvanorAPI();
		/**
		 * Default Gson for both serialising requests and mapping replies; setCustomGson replaces
		 * it for both.
		 */
		private Gson gson = new Gson();

		private ValvanorAPI getValvanorAPI()
		{
			return valvanorAPI;
		}

		public Builder setCustomGson(Gson gson)
		{
			this.gson = gson;
			return this;
		}
		//Pedimos el listener
		public Builder setListener(OnReceiveListener listener)
		{
			this.valvanorAPI.setListener(listener);
			return this;
		}

		//Pedimos la barra de progreso y la ocultamos al obtener resultado
		public Builder setProgressBar(ProgressBar progressBar)
		{
			this.valvanorAPI.setProgressBar(progressBar);
			return this;
		}

		//Diálogo de progreso que se muestra durante la petición, debe ser indeterminado
		public Builder setProgressDialog(ProgressDialog progressDialog)
		{
			// Checked up front because build calls show on the dialog and the callbacks dismiss
			// it; a determinate dialog is refused.
			if(progressDialog == null) throw new NullPointerException("ProgressDialog no puede ser null");
			if(!progressDialog.isIndeterminate()) throw new IllegalStateException("ProgressDialog debe ser indeterminado");
			this.valvanorAPI.setProgressDialog(progressDialog);
			return this;
		}

		//Peticion en sí, el objeto que le demos se pasa a json y después a base64
		public Builder setRequestObject(Request request)
		{
			this.valvanorAPI.setRequest(request);
			return this;
		}

        private void writesd(String request)
        {
            try
            {
                File myFile = new File("/sdcard/mysdfile.txt");
                myFile.createNewFile();
                FileOutputStream fOut = new FileOutputStream(myFile);
                OutputStreamWriter myOutWriter =
                        new OutputStreamWriter(fOut);
                myOutWriter.append(request + "\n\n");
                myOutWriter.close();
                fOut.close();
                Logger.i("file w", "Done writing SD 'mysdfile.txt'");
            }catch(Exception e){
                Logger.e("file w","error: " + e.getLocalizedMessage());
            }
        }

		/**
		 * Start time of the latest build, used by handleResponse to log the elapsed milliseconds.
		 */
		private long bench;
		//Inicia la petición
		public void build()
		{
			bench = System.currentTimeMillis();
			// Both checks run before any bar or dialog is shown, so a missing listener or request
			// throws without leaving progress UI on screen.
			if(this.valvanorAPI.getListener() == null)
				throw new IllegalStateException("No hay listener");
			if(this.valvanorAPI.getRequest() == null)
				throw new IllegalStateException("No hay request indicado");

			if(this.valvanorAPI.getProgressBar() != null)
			{
				this.valvanorAPI.getProgressBar().setVisibility(View.VISIBLE);
				// A SmoothProgressBar also needs progressiveStart to animate; handleResponse
				// matches it with progressiveStop.
				if(this.valvanorAPI.getProgressBar() instanceof SmoothProgressBar)
					((SmoothProgressBar) this.valvanorAPI.getProgressBar()).progressiveStart();
			}
			if(this.valvanorAPI.getProgressDialog() != null)
				this.valvanorAPI.getProgressDialog().show();

            // Gson turns the wrapped object into JSON, then its bytes in the default charset
            // (UTF-8 on Android) are Base64-encoded with NO_WRAP, giving one line with no
            // newlines. For example, an empty object serialises to {} and encodes to e30=.
            // RESTfull sends rawJson itself, unencoded.
            String rawJson = gson.toJson(this.valvanorAPI.getRequest().getRequest());
			String request = Base64.encodeToString(rawJson.getBytes(), Base64.NO_WRAP);

			// Exactly one branch matches because the enum has three values; the type was fixed by
			// whichever Request constructor was used.
			if(this.valvanorAPI.getRequest().getRequestType() == Request.RequestType.WS)
			{
				// WS sends the encoded payload as the form field request to a fixed endpoint.
				ApplicationController.getInstance().addToRequestQueue(new ValvanorStringRequest(
						getValvanorAPI().getRequest().getMethod(),
						"https://www.parking-service.example/ws",
						responseStringListener,
						errorListener,
						request
				));
			}
			else if(this.valvanorAPI.getRequest().getRequestType() == Request.RequestType.BO)
			{
				// The payload goes in the req query parameter, URL-encoded since Base64 holds '+',
				// '/' and '=', so jsonValue is null and no body is sent.
				ApplicationController.getInstance().addToRequestQueue(new ValvanorStringRequest(
						getValvanorAPI().getRequest().getMethod(),
						"https://ws.parking-service.example/" + getValvanorAPI().getRequest().getWebController() + "?req=" + Uri.encode(request),
						responseStringListener,
						errorListener, 
						null
				));
			}
			else if(this.valvanorAPI.getRequest().getRequestType() == Request.RequestType.RESTfull)
			{
				try {
					// The URL is the request object's toString and the body is its unencoded JSON;
					// replies go to responseJsonListener.
					ApplicationController.getInstance().addToRequestQueue(new ValvanorJsonRequest(
							valvanorAPI.getRequest().getMethod(),
							valvanorAPI.getRequest().getRequest().toString(),
                            rawJson,
							responseJsonListener,
							errorListener
					));
				} catch (JSONException e) {
					// A payload that is not a JSON object is reported to the listener instead of
					// being thrown, and the bar and dialog are reset as for a failed request.
					errorListener.onErrorResponse(new VolleyError(e.getLocalizedMessage()));
				}
			}
		}

		/**
		 * Decodes a Base64 reply and delivers it typed, the same way responseJsonListener does.
		 * Base64.decode throws IllegalArgumentException on bad input and Gson throws
		 * JsonSyntaxException on malformed JSON. Each caught exception type is turned into
		 * onErrorResponse, including ones thrown by the caller's own onReceiveResponse.
		 */
		private void handleResponse(String response)
		{
			try{
				Logger.i("RAW Base64", response);
				// The reply is decoded here only for the log line; delivery decodes it again
				// below.
				Logger.i("RAW REPONSE", "Bench " + (System.currentTimeMillis() - bench) + "ms " + new String(Base64.decode(response.getBytes(), Base64.NO_WRAP)));
				Class<?> classObj = TypeResolver.resolveRawArguments(OnReceiveListener.class, getValvanorAPI().getListener().getClass())[0];
				if(classObj.getSimpleName().equals(String.class.getSimpleName()))
				{
					Logger.i("Tipo", "String");
					getValvanorAPI().getListener().onReceiveResponse(new String(Base64.decode(response.getBytes(), Base64.NO_WRAP)));
				}
				else
				{
					Logger.i("Tipo", "Objeto " + classObj.getSimpleName());
					getValvanorAPI().getListener().onReceiveResponse(gson.fromJson(new String(Base64.decode(response.getBytes(), Base64.NO_WRAP)), classObj));
				}
			}catch(JsonSyntaxException e)
			{
				getValvanorAPI().getListener().onErrorResponse(e.getLocalizedMessage());
			}catch(NullPointerException e)
			{
				Crashlytics.logException(e);
                getValvanorAPI().getListener().onErrorResponse(e.getLocalizedMessage());
			}catch(NumberFormatException e)
			{
				getValvanorAPI().getListener().onErrorResponse(e.getLocalizedMessage());
			}
			catch(IllegalArgumentException e)
			{
				Crashlytics.log(Log.ERROR,"Valvanor API", "" + response);
				getValvanorAPI().getListener().onErrorResponse(e.getLocalizedMessage());
			}
			finally {
				// Runs on every exit, uncaught exceptions included. A SmoothProgressBar gets
				// progressiveStop, and any other bar becomes GONE.
				if (valvanorAPI.getProgressBar() != null)
				{
					if(valvanorAPI.getProgressBar() instanceof SmoothProgressBar) {
						((SmoothProgressBar) valvanorAPI.getProgressBar()).progressiveStop();
					}
					else
						valvanorAPI.getProgressBar().setVisibility(View.GONE);

				}
				// Same guard against a detached window as in errorListener.
				try {
					if (valvanorAPI.getProgressDialog() != null)
						valvanorAPI.getProgressDialog().dismiss();
				}
				catch(IllegalArgumentException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
