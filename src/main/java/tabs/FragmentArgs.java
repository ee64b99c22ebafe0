/*
 * Bundle keys that ItemsPagerAdapter uses to pass page settings to the fragments it creates.
 */
package tabs;

public class FragmentArgs {

	public static String folders = "folders";
	public static String isPremium = "isPremium";
	public static String tipoSeleccion = "tipoSeleccion";
	public static String seleccionCancelable = "seleccionCancelable";
	public static String appData = "appData";
}
