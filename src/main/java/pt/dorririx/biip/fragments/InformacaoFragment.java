/*
 * Lists legal-information entries from the stored app data, plus a final row for open-source
 * license notices. onCreateView chooses each entry's language version by reflection, falling back
 * to en and then pt. It labels the row with the title, else the tag, else an empty string, and
 * removes entries with no version so that info matches the rows. onItemClick sends ordinary rows
 * to TextActivity with the chosen title and text, and sends the last row to the OSS licenses
 * screen.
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

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.models.AppDataResponse;

public class InformacaoFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private DrawerLayout drawerLayout;
    /**
     * Pruned in onCreateView to the entries that got a row, so every position before the final
     * notices row indexes it directly.
     */
    private ArrayList<AppDataResponse.AppData.InformacaoLegal> info;
    /**
     * Kept as a field because onItemClick needs the adapter count to recognise the appended last
     * row.
     */
    ListView listView;
    // This is the default locale's language code, lowercased at construction (also by the
    // framework's no-arg constructor). It is matched against the content field names, for example
    // "en" or "pt".
    private String lang = Locale.getDefault().getLanguage().toLowerCase();

    public InformacaoFragment() {}

    /**
     * Passing true enables the home menu in the base toolbar, so menu clicks reach
     * listener.onFragmentEnd.
     */
    public InformacaoFragment(DrawerLayout drawerLayout, FragmentEnd listener)
    {
        super(true, listener);
        this.drawerLayout = drawerLayout;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without a parent; the container argument is not used.
        View view = inflater.inflate(R.layout.informacao_fragment, null);
        initialize(view, drawerLayout);
        setCustomTitle(view, getString(R.string.informacao_legal));
        setCustomSubtitle(view, getString(R.string.empty));
        listView = view.findViewById(R.id.infoList);
        AppDataResponse response = AppDataResponse.getAppData(getContext());

        if(response != null)
        {
            info =  response.getData().getInformacaoLegal();
            ArrayList<String> list = new ArrayList<>();

            // A copy is iterated because entries are removed from info inside the loop.
            for(AppDataResponse.AppData.InformacaoLegal item : new ArrayList<>(info))
            {
                AppDataResponse.AppData.InformacaoLegal.InformacaoContent.IdiomaInformacao idioma;

                // Conteúdo no idioma do dispositivo; senão en e depois pt
                try
                {
                    Class<?> aClass = item.getContent().getClass();
                    // A language with no public field of that name, or an empty one, falls back
                    // to en, then pt.
                    Field field = aClass.getField(lang);
                    idioma = (AppDataResponse.AppData.InformacaoLegal.InformacaoContent.IdiomaInformacao)field.get(item.getContent());
                }
                catch (IllegalAccessException | NoSuchFieldException e)
                {
                    // A missing or inaccessible field is treated like an empty one and goes to the
                    // en/pt fallback below.
                    idioma = null;
                }
                if(idioma == null)
                    idioma = item.getContent().en != null ? item.getContent().en : item.getContent().pt;

                // Unlike FAQFragment, an entry that has a version but no title still gets a row,
                // labelled by its tag or left blank. Only entries with no version are removed,
                // which keeps row positions aligned with info.
                if(idioma != null)
                {
                    if(idioma.getTitle() != null)
                        list.add(idioma.getTitle());
                    else if(idioma.getTag() != null)
                        list.add(idioma.getTag());
                    else
                        list.add("");
                }
                else
                    info.remove(item);
            }

            // Última entrada abre os avisos legais das bibliotecas
            list.add(getString(R.string.legal_notices));
            // With four entries kept, the adapter holds five rows, and row 4 is the notices entry.
            listView.setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.info_list_item, R.id.infoText, list));
            listView.setOnItemClickListener(this);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id)
    {
        if(getActivity() != null)
        {
            // Every row before the last maps to info. For example, with a count of 5, positions 0
            // to 3 open TextActivity and position 4 opens the licenses list.
            if(position < listView.getAdapter().getCount() - 1)
            {
                Intent intent = new Intent(getContext(), TextActivity.class);
                // The screen title is always the section name, and the entry's own title goes in
                // subTitulo.
                intent.putExtra("titulo", getString(R.string.informacao_legal));
                AppDataResponse.AppData.InformacaoLegal.InformacaoContent content = info.get(position).getContent();
                AppDataResponse.AppData.InformacaoLegal.InformacaoContent.IdiomaInformacao idioma;

                // Conteúdo no idioma do dispositivo; senão en e depois pt
                try
                {
                    Class<?> aClass = content.getClass();
                    Field field = aClass.getField(lang);
                    idioma = (AppDataResponse.AppData.InformacaoLegal.InformacaoContent.IdiomaInformacao) field.get(content);
                }
                catch (IllegalAccessException | NoSuchFieldException e)
                {
                    idioma = null;
                }
                if(idioma == null)
                    idioma = content.en != null ? content.en : content.pt;

                // Missing language data yields an empty subtitle and text rather than null extras.
                intent.putExtra("subTitulo", idioma != null ? idioma.getTitle() : "");
                intent.putExtra("texto", idioma != null ? idioma.getText() : "");
                startActivity(intent);
            }
            else
                startActivity(new Intent(getContext(), OssLicensesMenuActivity.class));

            // This runs after either startActivity call, so both destinations use the same
            // transition animations.
            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }
}
