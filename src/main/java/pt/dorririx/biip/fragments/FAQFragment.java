/*
 * Lists frequently asked question titles from the stored app data and opens the chosen question in
 * PerguntasActivity. onCreateView reads the data and picks each entry's language version by
 * reflection, falling back to en and then pt. Entries with no version are dropped, so
 * perguntasFrequentes stays index-aligned with the adapter rows. onItemClick repeats the same
 * language choice for the tapped position and passes its title and questions as extras.
 */
package pt.dorririx.biip.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.models.AppDataResponse;

public class FAQFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private DrawerLayout drawerLayout;
    /**
     * Filled in onCreateView and read in onItemClick; after pruning, row position n maps to
     * element n.
     */
    private ArrayList<AppDataResponse.AppData.PerguntasFrequentes> perguntasFrequentes;
    // This is the default locale's language code, lowercased and fixed when the fragment is
    // built (also by the framework's no-arg constructor), for example "pt" or "en".
    private String lang = Locale.getDefault().getLanguage().toLowerCase();

    public FAQFragment() {}

    /**
     * Passing true makes the base class inflate the home menu, whose item clicks call
     * listener.onFragmentEnd.
     */
    public FAQFragment(DrawerLayout drawerLayout, FragmentEnd listener)
    {
        super(true, listener);
        this.drawerLayout = drawerLayout;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without a parent; the container argument is not used.
        View view = inflater.inflate(R.layout.faq_fragment, null);
        initialize(view, drawerLayout);
        setCustomTitle(view, getString(R.string.como_funciona));
        setCustomSubtitle(view, getString(R.string.empty));
        ListView faqlv = view.findViewById(R.id.faqList);
        // The empty view shows until an adapter with rows is set, for example when response is
        // null or every entry was dropped.
        faqlv.setEmptyView(view.findViewById(android.R.id.empty));
        AppDataResponse response = AppDataResponse.getAppData(getContext());

        if(response != null)
        {
            perguntasFrequentes = response.getData().getPerguntasFrequentes();
            ArrayList<String> list = new ArrayList<>();

            if(perguntasFrequentes != null && perguntasFrequentes.size() > 0)
            {
                // The loop walks a copy because entries are removed from perguntasFrequentes
                // inside it; removing from the list being iterated could throw
                // ConcurrentModificationException.
                for(AppDataResponse.AppData.PerguntasFrequentes pf : new ArrayList<>(perguntasFrequentes))
                {
                    AppDataResponse.AppData.PerguntasFrequentes.PerguntasContent.IdiomaPergunta idioma;

                    // Conteúdo no idioma do dispositivo; senão en e depois pt
                    try
                    {
                        Class<?> aClass = pf.getContent().getClass();
                        // getField finds only public fields, so the language code must match a
                        // public field name on the content class. For example, with "fr" and no fr
                        // field, or an empty one, it falls back to en and then to pt.
                        Field field = aClass.getField(lang);
                        idioma = (AppDataResponse.AppData.PerguntasFrequentes.PerguntasContent.IdiomaPergunta) field.get(pf.getContent());
                    }
                    catch (IllegalAccessException | NoSuchFieldException e)
                    {
                        // A missing or inaccessible field is treated like an empty one and goes to
                        // the en/pt fallback below.
                        idioma = null;
                    }
                    if(idioma == null)
                        idioma = pf.getContent().en != null ? pf.getContent().en : pf.getContent().pt;

                    // Removing an entry here keeps the data and the titles in step. With three
                    // entries where the second has no language at all, list holds two titles and
                    // perguntasFrequentes holds two entries, so row 1 is the third entry.
                    if(idioma != null)
                        list.add(idioma.getTitle());
                    else
                        perguntasFrequentes.remove(pf);
                }
            }

            faqlv.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.info_list_item, R.id.infoText, list));
            faqlv.setOnItemClickListener(this);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id)
    {
        if(getActivity() != null)
        {
            Intent intent = new Intent(getContext(), PerguntasActivity.class);
            // position indexes perguntasFrequentes directly, which depends on the pruning done in
            // onCreateView.
            AppDataResponse.AppData.PerguntasFrequentes.PerguntasContent pergunta = perguntasFrequentes.get(position).getContent();
            AppDataResponse.AppData.PerguntasFrequentes.PerguntasContent.IdiomaPergunta idioma;

            // Conteúdo no idioma do dispositivo; senão en e depois pt
            try
            {
                Class<?> aClass = pergunta.getClass();
                Field field = aClass.getField(lang);
                idioma = (AppDataResponse.AppData.PerguntasFrequentes.PerguntasContent.IdiomaPergunta) field.get(pergunta);
            }
            catch (IllegalAccessException | NoSuchFieldException e)
            {
                idioma = null;
            }
            if(idioma == null)
                idioma = pergunta.en != null ? pergunta.en : pergunta.pt;

            // If no language is found, the activity gets an empty title and a null questions
            // extra.
            intent.putExtra("titulo", idioma != null ? idioma.getTitle() : "");
            intent.putExtra("perguntas", idioma != null ? idioma.getPerguntas() : null);
            startActivity(intent);
            // Custom enter and exit animations replace the default transition for the activity
            // just started.
            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }
}
