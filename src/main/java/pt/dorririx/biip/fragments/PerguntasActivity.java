/*
 * Lists FAQ question titles from the serializable "perguntas" extra under the subtitle taken from
 * the "titulo" extra. Tapping a row opens TextActivity with that question's title and text. The
 * adapter holds the titles in the same order as perguntas, so a clicked position indexes both.
 * When the list is missing or empty, no adapter or click listener is set and the empty view shows.
 */
package pt.dorririx.biip.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import pt.dorririx.biip.R;
import pt.dorririx.biip.api.models.AppDataResponse;
import pt.dorririx.biip.common.BaseToolbarActivity;

public class PerguntasActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener {
    private ArrayList<AppDataResponse.AppData.PerguntasFrequentes.PerguntasContent.IdiomaPergunta.Pergunta> perguntas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_perguntas);

        setCustomTitle(getString(R.string.como_funciona));
        setCustomSubtitle(getIntent().getStringExtra("titulo"));
        showBackButton(true);

        ListView list = findViewById(R.id.questionList);
        list.setEmptyView(findViewById(android.R.id.empty));

        // Unchecked cast: the extra must be an ArrayList or a ClassCastException is thrown, and
        // element types are not checked here because of erasure.
        perguntas =
                (ArrayList<AppDataResponse.AppData.PerguntasFrequentes.PerguntasContent.IdiomaPergunta.Pergunta>) getIntent()
                        .getSerializableExtra("perguntas");
        if (perguntas != null && perguntas.size() > 0) {
            ArrayList<String> listContents = new ArrayList<>();
            //LOOP through Perguntas
            for (AppDataResponse.AppData.PerguntasFrequentes.PerguntasContent.IdiomaPergunta.Pergunta pergunta : perguntas) {
                listContents.add(pergunta.getTitle());
            }
            //The new adapter for view
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.info_list_item,
                    R.id.infoText, listContents);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Passes the same "titulo" this screen received, so the text screen keeps the section
        // title.
        Intent intent = new Intent(this, TextActivity.class);
        intent.putExtra("titulo", getIntent().getStringExtra("titulo"));
        intent.putExtra("subTitulo", perguntas.get(position).getTitle());
        intent.putExtra("texto", perguntas.get(position).getText());
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Applies the reverse slide animation whenever the activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        //exitTransitions
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
