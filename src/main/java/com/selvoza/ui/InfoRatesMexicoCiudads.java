/*
 * Shows a fixed, comma-separated list of Mexican city names in the text view of the
 * info_rates_mexico_ciudads layout; nothing is read from preferences or the provider.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.selvoza.R;

public class InfoRatesMexicoCiudads extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_rates_mexico_ciudads);
		// The layout must contain txt_mexicociudads for this lookup to return a view.
		TextView txt = (TextView) findViewById(R.id.txt_mexicociudads);
		// All pieces are string literals, so they form one constant. Every entry ends with ", "
		// except the last, leaving no trailing separator; new entries must keep that pattern.
		txt.setText("Acapulco, " +
		"Actopan, " +
		"Aguascalientes, " +
		"Atlixco, " +
		"Campec He, " +
		"Cancun, " +
		"Chihuahua, " +
		"Ciudad Del Carmen, " +
		"Ciudad Guzman, " +
		"Ciudad Juarez, " +
		"Ciudad Obregon, " +
		"Ciudad Valles, " +
		"Coatzacoalcos, " +
		"Cordoba, " +
		"Cuautla Yautepec, " +
		"Cuernavaca, " +
		"Culiacan, " +
		"Durango, " +
		"Encarnacion De Dias, " +
		"Ensenada, " +
		"Guadalajara, " +
		"Guanajuato, " +
		"Guasave, " +
		"Guaymas, " +
		"Hermosillo, " +
		"Irapuato, " +
		"Jalapa, " +
		"La barca, " +
		"Lagos De Moreno, " +
		"Leon, " +
		"Lerma, " +
		"Matamoros, " +
		"Mazatlan, " +
		"Merida, " +
		"Mexicali, " +
		"Monterrey, " +
		"Morelia, " +
		"Nuevo Laredo, " +
		"Oaxaca, " +
		"Ocotlan, " +
		"Orizaba, " +
		"Pachuca, " +
		"Poza Rica De Hgo, " +
		"Puebla, " +
		"Queretaro, " +
		"Reynosa, " +
		"Rio Verde, " +
		"Salamanca, " +
		"Saltillo, " +
		"Salvatierra, " +
		"San Juan Del Rio, " +
		"San Juan Epatlan Atencingo Izucar, " +
		"San Luis Potosi, " +
		"Santiago Tianguistenco, " +
		"Silao, " +
		"Tampico, " +
		"Tehuacan, " +
		"Tenancingo, " +
		"Tepatitlan De Mor, " +
		"Tepic, " +
		"Tequila, " +
		"Texcoco, " +
		"Tijuana, " +
		"Tlaxcala Zacatelco, " +
		"Toluca, " +
		"Torreon, " +
		"Tula, " +
		"Tulancingo, " +
		"Tuxtla Gutierrez, " +
		"Veracruz, " +
		"Victoria, " +
		"Villahermosa, " +
		"Zacatecas, " +
		"Zamora, " +
		"Zitacuaro, " +
		"Zumpango");
	}

}
