/*
 * Wraps the application data payload: frequently asked questions and legal notices, each with
 * Portuguese and English variants. The whole response can be cached as JSON in the default shared
 * preferences with saveAppData and read back with getAppData. The key "AppData" links the two
 * methods, and the nested classes give the shape Gson maps the JSON onto.
 */
package pt.dorririx.biip.api.models;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class AppDataResponse extends BaseResponse {

    /**
     * Null until Gson fills it from a response or from the cached JSON.
     */
    private AppData data;

    public AppData getData() {
        return data;
    }

    /**
     * Writes the whole response object, including anything inherited from BaseResponse, not just
     * data, so the cache can be rebuilt into an AppDataResponse later.
     */
    public void saveAppData(Context app) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Each call replaces the previous cached value under the same key.
        editor.putString("AppData", new Gson().toJson(this));

        // apply() commits in memory at once and writes to disk in the background, so this method
        // does not block on I/O.
        editor.apply();
    }

    /**
     * Reads back what saveAppData stored and rebuilds it with Gson; callers must handle a null
     * result.
     */
    public static AppDataResponse getAppData(Context app) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(app);
        // The empty default stands for "nothing cached yet" and is checked just below.
        String appDataJson = sharedPref.getString("AppData", "");

        if (appDataJson != null && !appDataJson.equals("")) {
            return new Gson().fromJson(appDataJson, AppDataResponse.class);
        }

        // Reached on first run or after preferences were cleared.
        return null;
    }

    /**
     * Gson fills the fields by name from the JSON, so renaming a field changes which key it reads.
     */
    public static class AppData {

        private ArrayList<PerguntasFrequentes> perguntasFrequentes;
        private ArrayList<InformacaoLegal> informacaoLegal;

        public ArrayList<PerguntasFrequentes> getPerguntasFrequentes() {
            return perguntasFrequentes;
        }

        public ArrayList<InformacaoLegal> getInformacaoLegal() {
            return informacaoLegal;
        }

        /**
         * Each entry holds one content block with a pt and an en IdiomaPergunta, and each of those
         * holds a titulo and a list of title/text questions.
         */
        public static class PerguntasFrequentes implements Serializable {

            public static class PerguntasContent implements Serializable {

                public static class IdiomaPergunta implements Serializable {
                    private String titulo;
                    private ArrayList<Pergunta> perguntas;

                    public String getTitle() {
                        return titulo;
                    }

                    public ArrayList<Pergunta> getPerguntas() {
                        return perguntas;
                    }

                    public static class Pergunta implements Serializable {
                        private String title;
                        private String text;

                        public String getTitle() {
                            return title;
                        }

                        public String getText() {
                            return text;
                        }
                    }
                }

                /**
                 * Callers pick the variant by language; either may be null if the payload omits
                 * it.
                 */
                public IdiomaPergunta pt;
                public IdiomaPergunta en;
            }

            private PerguntasContent content;

            public PerguntasContent getContent() {
                return content;
            }
        }

        /**
         * Mirrors the FAQ shape, but each language variant is a single tag/title/text item rather
         * than a list.
         */
        public static class InformacaoLegal {
            public static class InformacaoContent {

                public static class IdiomaInformacao {
                    private String tag;
                    private String title;
                    private String text;

                    public String getTag() {
                        return tag;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getText() {
                        return text;
                    }
                }

                /**
                 * These are public fields, read directly rather than through getters.
                 */
                public IdiomaInformacao pt;
                public IdiomaInformacao en;
            }

            private InformacaoContent content;

            public InformacaoContent getContent() {
                return content;
            }
        }
    }
}
