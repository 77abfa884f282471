package rafa.testbook;

import com.activeandroid.ActiveAndroid;

import rafa.testbook.Classes.Utils;

/*
The initialize() method provides the application context to the ActiveAndroid library, which is needed to perform database
operations throughout the rest of your application.
*/
public class Application extends com.activeandroid.app.Application {

    /**
     * ActiveAndroid must be initialized here, before any activity runs a Select, Update or save on
     * a model.
     */
    public static final String TAG = Application.class.getSimpleName();

    private static Application mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        mInstance = this;
        Utils.getSha(this);
    }
}
