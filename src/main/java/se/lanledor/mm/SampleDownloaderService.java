/*
 * Configures the downloader library's background expansion-file service by overriding three hooks:
 * the base64 public key, the salt and the alarm receiver class name. The library calls these
 * getters itself while it runs, so this class holds only fixed values and no download logic of its
 * own.
 */
package se.lanledor.mm;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Background APK expansion file downloading for the application, based on
 * the DownloaderService of the expansion downloader library.
 */  
public class SampleDownloaderService extends DownloaderService {

    private final String BASE64_PUBLIC_KEY = new ObfuscatedString(new long[]
            {-9119349150136965902L, -6415918420805522631L, 8258434607842907147L,
            -5616126526809491453L, 6085480859471136551L, -934721958578027892L,
            -5106706235561453259L, 4847983763910585021L, -3043329463421903114L,
            2716093444681527896L, 2374453679620777739L, 7391705826965260382L,
            68645144367689537L, 5717806746736246429L, 2176816095234081663L,
            6183786135597093806L, 3841633557772155211L, -20234398967683944L,
            -777941378884321640L, 324049959737649567L, -4582058202142945358L,
            5334077052569219408L, 4720675714363098633L, -8717898483032834111L,
            -6786292254797914420L, -4322873166802123171L, -8018930755312123132L,
            3508961981181967402L, -8458828592503754306L, -8349638013620993695L,
            8035411296532834910L, 4010945650171064689L, -4509394046382002960L,
            -8811018744570733980L, -5118673966789337901L, -1586053685168371641L,
            3519550450195059368L, 1068825104057338474L, 1465340731466444766L,
            -6609420860546368443L, 4818643298730898108L, 5208207583516115228L,
            1754180692402378250L, 7899061439014599435L, -6618364833904408065L,
            9000158489645575426L, -6166936286833396281L, -7018383012363342221L,
            8150243435436336174L, -2734691463675052457L
            }).toString();
   
    // placeholder salt, replace with the application's own 20 bytes
    private static final byte[] SALT = new byte[] { 
    	0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 
	};
    
	/**
	 * Returns the key string stored when the instance was created, without rebuilding it.
	 */
	@Override 
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    /**
     * Returns the shared static array itself, not a copy, so any caller that writes into it
     * changes the salt for every instance.
     */
    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
    	// Passes the class name as a string so the library can address SampleAlarmReceiver by
    	// name.
    	return SampleAlarmReceiver.class.getName();
    }

}
