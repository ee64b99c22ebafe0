package es.renlarel.json.ads;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import adapi.IAdProvider;
import adapi.IConfigurableAds;

public class JSONConfigurableAds implements IConfigurableAds {
  @SerializedName("providers")
  @Expose
  private List<JSONAdProvider> providers;

  /**
   * @param json JSON a analizar
   * @return El objeto analizado, o null en caso de JSON inválido*/

  public static JSONConfigurableAds parser(String json) {
    try {
      // Malformed JSON is caught and turned into a null result.
      return new Gson().fromJson(json, JSONConfigurableAds.class);
    } catch (Exception e) {
      System.out.println("AdKit Excepcion SI");
      e.printStackTrace();
      return null;
    }
  }

  /**
   * @return Lista de proveedores cargados*/

  @Override
  public List<IAdProvider> getProviders() {
    // Always a new list, empty when "providers" is missing, so callers need no null check.
    List<IAdProvider> v = new ArrayList<>();
    if (providers != null && providers.size() > 0)
      v.addAll(providers);

    return v;
  }

}
