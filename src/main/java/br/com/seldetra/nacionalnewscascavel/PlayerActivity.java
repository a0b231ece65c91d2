package br.com.seldetra.nacionalnewscascavel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import br.com.seldetra.BancoDeDados.TbCategoria;
import br.com.seldetra.BancoDeDados.TbOcultarCategoria;
import br.com.seldetra.buscarDadosWeb.EnviarAudienciaWeb;
import br.com.seldetra.listview.ImageLoader;
import br.com.seldetra.listview.LazyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/***********************************************************************************************************
 * Toca a transmissão da emissora e exibe as notícias do site da emissora                                  *
 ***********************************************************************************************************/
public class PlayerActivity extends ListActivity implements MediaPlayer.OnPreparedListener {

	Configuracoes config;
	Button btnPlay;
	Button btnCompartilhar;
	Button btnMenu;
	ProgressBar barCarregando;
	SeekBar barVolume;
	Funcoes funcoes;
	MediaPlayer playerWowza;
	ProgressBar barCarregarNoticia;
	ArrayList<HashMap<String, String>> listaNoticias;
	Boolean blnPararAudio = false;

	private Timer timerPublicidade = new Timer();
	private TimerTask taskPublicidade;
	private final Handler handler = new Handler();
	RelativeLayout layoutPublicidade;
	ArrayList<HashMap<String, String>> dadosPublicidade;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity);
		
		config = new Configuracoes();
		funcoes = new Funcoes();
		
		btnPlay = (Button) findViewById(R.id.player_btnPlay);
		barVolume = (SeekBar) findViewById(R.id.player_barVolume);
		btnMenu = (Button) findViewById(R.id.player_btnMenu);
		barCarregando = (ProgressBar) findViewById(R.id.player_barCarregando);
		barCarregarNoticia = (ProgressBar) findViewById(R.id.player_barCarregarNoticia);
		btnCompartilhar = (Button) findViewById(R.id.player_btnCompartilhar);
		layoutPublicidade = (RelativeLayout) findViewById(R.id.player_layoutPublicidade);
		
		ChamaAudiencia();
		
		// Bar range is 0 to 15, and the raw position is what Player.setVolume receives.
		barVolume.setMax(15);
		barVolume.setProgress(Player.getValueVolume(this));
		barCarregarNoticia.setVisibility(View.INVISIBLE);
		barCarregando.setVisibility(View.INVISIBLE);		
		btnPlay.setVisibility(View.VISIBLE);
		
		// Carrega o player
		Object player = Player.CarregarPlayer(config.CodigoEmissora, config.StreamingEmissora, this, this);
		
		// Wowza playback starts only in onPrepared, so the play button stays hidden behind the
		// spinner until then.
		if (Player.isPlayerWowza()) {
			barCarregando.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
			
			playerWowza = (MediaPlayer) player;
			playerWowza.setOnPreparedListener(this);
		}
		
		if (Player.isTocando()) {
			btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstop));
		}
			
		
		carregarNoticias(10);
		
		
		// Imagem de compartilhar
		btnCompartilhar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The order of these labels must match the which values 0 to 3 handled below.
				CharSequence[] items = {"Twitter","Facebook", "E-mail", "WhatsApp"};
				// Monta popup de escolha
				AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
				builder.setTitle("Compartilhar");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							CompartilharTwitter();
						} else if (which == 1) {
							CompartilharFacebook();
						} else if (which == 2) {
							CompartilharEmail();
						} else if (which == 3) {
							CompartilharWhatsApp();
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		// tocar e/ou pausar audio
		btnPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				comandoPlay();
			}
		});
		
		// alterar volume da streamming
		barVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The listener is attached after setProgress in onCreate, so loading the saved
				// volume does not write it back. It fires for user and programmatic changes alike.
				Player.setVolume(seekBar.getProgress(), PlayerActivity.this);
			}
		});
		
		btnMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PlayerActivity.this, MenuActivity.class));
			}
		});
		
		checkPermissao();

	}
	
	// realiza a ação de play/stop
	private void comandoPlay() {
		// Playback state is checked before the toggle, so the spinner appears only when a Wowza
		// stream is about to start.
		if (Player.isPlayerWowza() && !Player.isTocando()) {
			barCarregando.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
		}
		
		//verifica se esta tocando, se nao parar senao começar a tocar
		Object player = Player.ComandoPlay(getApplicationContext(), btnPlay, this);

		// A non-null result is a new MediaPlayer. The listener must be set again because
		// onPrepared is what starts playback and restores the button.
		if (player != null && Player.isPlayerWowza()) {
			barCarregando.setVisibility(View.VISIBLE);
			btnPlay.setVisibility(View.INVISIBLE);
			
			playerWowza = (MediaPlayer) player;
			playerWowza.setOnPreparedListener(this);
		}
	}
	
	// ao clicar em uma notícia 
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Position indexes listaNoticias, which is the same list the adapter was built from after
		// filtering; both are replaced together on the UI thread.
		HashMap<String, String> itemLista = listaNoticias.get(position);
		
		// The "load more" row is recognised by its title text, so changing that label breaks
		// paging. Its "count" is the next total to request.
		if (itemLista.get("titulo").toString().equals("Carregar mais notícias"))
			carregarNoticias(Integer.parseInt(itemLista.get("count").toString()));
		else {
		
			Intent it = new Intent(this, NoticiaActivity.class);
			Bundle params = new Bundle();
			params.putString("titulo", itemLista.get("titulo").toString());
			params.putString("link", itemLista.get("url").toString());
			it.putExtras(params);
			startActivity(it);
		}
		
	}
			
	/**
	 * Reloads the whole list with total items rather than appending. It runs on a worker thread;
	 * on a failure the loading bar is hidden and a message says the news could not be loaded.
	 */
	private void carregarNoticias(final int total) {
		barCarregarNoticia.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					// Built apart and shown only on the UI thread, so a tap meanwhile indexes the
					// list on screen. The last item is the "load more" row, which the loops skip.
					final ArrayList<HashMap<String, String>> lista = funcoes.carregarNoticias(Funcoes.TipoNoticias.Ultimas, total);
					int iNoticias = lista.size() - 1;
					
					String[] pontuacaoCategoria = new String[iNoticias];
					
					TbOcultarCategoria dbOcultarCategoria = new TbOcultarCategoria(PlayerActivity.this);
					TbCategoria dbCategoria = new TbCategoria(PlayerActivity.this);
					
					// Busca pontuação das categorias, salva categorias e pontua 
					// se a notícia está na blacklist
					for (int i = 0; i < iNoticias; i++) {					
						
						// Pega código e nome da categoria
						String[] codigoCategoria = lista.get(i).get("categorias_codigo").split(";");
						// Codes and names are split in parallel, so nomeCategoria[j] assumes both
						// fields carry the same number of ";"-separated entries.
						String[] nomeCategoria = lista.get(i).get("categorias_nome").split(";");
						
						// Holds one score per category, each followed by ";". Two categories
						// scoring 0 and 2 give "0;2;".
						pontuacaoCategoria[i] = "";
						
						for (int j = 0; j < codigoCategoria.length; j++) {
							
							// Salva código e nome da categoria no BD
							dbCategoria.salvar(codigoCategoria[j], nomeCategoria[j]);
							
							// Pontua categoria se ela está no banco de notícias ocultas
							pontuacaoCategoria[i] += dbOcultarCategoria.buscar(codigoCategoria[j]) + ";";
						}
					}
					
					// Varre lista de notícias pontuadas
					// removendo as com pontos > 0
					int pontos;
					// Walks backwards so each removal does not shift the indexes still to visit,
					// keeping pontuacaoCategoria[j] aligned with lista.get(j).
					for (int j = iNoticias - 1; j >= 0; j--) {
						
						// cria array dos pontos
						String[] arrPontos = pontuacaoCategoria[j].split(";");
						
						// varre array pontos
						pontos = 0;
						for (int k = 0; k < arrPontos.length; k++) {
							// An empty score replaces the running total with -9999999, so that
							// news is kept. Scores before the empty one are discarded and later
							// ones add to it: "2;;1" gives -9999998. String.split drops trailing
							// empty parts, so "2;" is read as just "2".
							if (arrPontos[k].isEmpty()) {
								pontos = -9999999;
							} else
								pontos += Integer.parseInt(arrPontos[k]);
						}
						
						// remove notícia se pontuação é > 0
						if (pontos > 0)
							lista.remove(j);
					}
					
					// Apresenta notícias no listview 
					final ListAdapter adapter = new LazyAdapter(PlayerActivity.this, lista);
					runOnUiThread(new Runnable() {					
						
						@Override
						public void run() {
							listaNoticias = lista;
							setListAdapter(adapter);
							barCarregarNoticia.setVisibility(View.INVISIBLE);
							
							// faz scroll para a notícia seguinte após carregar mais notícias
							if (total > 10) {
								// The index comes from the requested count, not from the filtered
								// list. For total 20 it selects row 8, and removed news shift what
								// sits there.
								getListView().setSelection(total - 12);
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							barCarregarNoticia.setVisibility(View.INVISIBLE);
							funcoes.ShowMensagem(PlayerActivity.this, config.NomeEmissora, "Não foi possível carregar as notícias");
						}
					});
				}
				
			}
			
		}.start();
	}
	
	
	
	// ativa timer para recarregar a publicidade
	private void AtivaTimer() {
		
		// evita acumular tarefas a cada retorno para a activity
		if (taskPublicidade != null) {
			// Only the task is cancelled; the same Timer is reused for the new one.
			taskPublicidade.cancel();
		}
		
		taskPublicidade = new TimerTask() {
			
			@Override
			public void run() {
				// TimerTask runs on the Timer thread. The handler was created on the main thread,
				// so posting to it lets CarregarPublicidade touch views.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						CarregarPublicidade();
						
					}
				});
				
			}
		};
		
		// First refresh comes 15 s after resume, then every 15 s. Together with the immediate load
		// in onResume, the banner reloads at 0, 15, 30 s.
		timerPublicidade.schedule(taskPublicidade, 15 * 1000, 15 * 1000);
	}
	
	@Override
    public void onResume() {
		super.onResume();
		
		// While the activity is visible, focus changes are ignored. After onPause sets this flag,
		// a focus change stops playback through comandoPlay, but only if it is playing.
		blnPararAudio = false;
		
		// Pede foco ao audio quando retorna para a activity
		AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			
			@Override
			public void onAudioFocusChange(int focusChange) {
				// Pausa ou despausa audio dependendo de sua variável blnPararAudio
				if (blnPararAudio && Player.isTocando()) {
					comandoPlay();
				}				
			}
		};
		
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Request audio focus for playback
		mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
		// Use the music stream.
		AudioManager.STREAM_MUSIC,
		// Request permanent focus.
		AudioManager.AUDIOFOCUS_GAIN);
		
		// carrega publicidade
		CarregarPublicidade();
		
		// inicia timer publicidade
		AtivaTimer();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		blnPararAudio = true;
	}
	

	
	// Carrega a publicidade
	private void CarregarPublicidade() {
		
		// Hidden first, so the banner stays hidden unless ads are enabled with "S" and at least
		// one ad comes back.
		layoutPublicidade.setVisibility(View.INVISIBLE);
		
		// Verifica se pode exibir as publicidades
		if (config.Publicidade.equals("S")) {
		
			// Verifica se possui alguma publicidade e atribui a uma lista
			String url = "http://mobile.emissora-app.example/Get/Publicidade.aspx?cod=" + config.CodigoEmissora + "&origem=A&formato=320x50";
			
			dadosPublicidade = funcoes.carregarPublicidade(url);
			
			// Carrega a primeira publicidade
			if (!dadosPublicidade.isEmpty()) {
				
				// Carrega a imagem da url
				String urlImagem = "http://mobile.emissora-app.example/Publicidade/" + dadosPublicidade.get(0).get("imagem").toString();
							 
				// Only the first ad is shown. The click handler reads dadosPublicidade at click
				// time, so after a refresh it follows the newest list.
				ImageView imgPublicidade = (ImageView) findViewById(R.id.player_imgPublicidade);
				new ImageLoader(getApplicationContext()).DisplayImage(urlImagem, imgPublicidade);				
				
				// Exibe a publicidade
				layoutPublicidade.setVisibility(View.VISIBLE);
				
				// Adiciona evento de clique para redirecionar a url de publicidade
				imgPublicidade.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = "http://mobile.emissora-app.example/Redirect.aspx?url=" + dadosPublicidade.get(0).get("link").toString() 
								+ "&cod=" + dadosPublicidade.get(0).get("codigo").toString() + "&so=A&local=";
						
						if (!url.equals("")) {
							Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(it);
						}
					}
				});
			}
		}
	}
	


	// Quando preparado evento onPreparedListener(buffered) inicia tocar o audio da streaming
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {		
		// Guard so a prepared player that is already playing is not started again.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			btnPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstop));
			btnPlay.setVisibility(View.VISIBLE);
			barCarregando.setVisibility(View.INVISIBLE);
		}
	}
	
	
	// Compartilha no twitter
	private void CompartilharTwitter() {
		try {
			String mensagem = RetornaMensagemCompartilhar();
			int length = 140;
			
			// The limit applies to the plain text, which is encoded after it is cut.
			if (mensagem.length() > length)
				mensagem = mensagem.substring(0, length);
			
			Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(mensagem));							
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			
		} catch (Exception ex) {
			funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Twitter");
		}
		
	}
	
	private void CompartilharFacebook() {
		try {
			// Busca as informações da página
			ArrayList<HashMap<String, String>> listaUrlFace = funcoes.carregarCompartilharFacebook(config.NomeEmissora, config.UrlEmissora);
			
			// Verifica se a página existe e verifica se a url está preenchida
			if (!listaUrlFace.isEmpty() && listaUrlFace.get(0).get("link") != null)			
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(listaUrlFace.get(0).get("link").toString())));
			
		} catch (Exception ex) {
			funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Facebook");
		}		
	}
	
	private void CompartilharWhatsApp() {
		try {
			String mensagem = RetornaMensagemCompartilhar();
			
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// Restricting to the package makes startActivity throw ActivityNotFoundException when
			// the app is missing, which the inner catch turns into a toast.
			share.setPackage("com.whatsapp");
			share.putExtra(Intent.EXTRA_TEXT, mensagem);
			
			try {				
			    startActivity(share);
			} catch (ActivityNotFoundException ex) {
			    Toast.makeText(this, "O Whatsapp não está instalado.", Toast.LENGTH_LONG).show();
			}			
			
		} catch (Exception ex) {
			funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar no Whatsapp");
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void CompartilharEmail() {
		try {
			// Monta conteúdo do email
			String subject = "Curtindo a " + config.NomeEmissora;
			String mensagem = RetornaMensagemCompartilhar();
			
			// Intent para dispara e-mail
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(mensagem));
			startActivity(Intent.createChooser(emailIntent,"Enviar email...."));		
			
		} catch (Exception ex) {
			funcoes.ShowMensagem(this, config.NomeEmissora, "Não foi possível compartilhar por E-mail");
		}
	}

	// Retorna mensagem para compartilhar 	
	private String RetornaMensagemCompartilhar() {
		// Returns "" if the programme lookup throws, so callers then share empty text.
		String mensagem = "";
		
		try {
			String url = "http://mobile.emissora-app.example/Get/Programacao.aspx?origem=A&cod=" + config.CodigoEmissora + "&dia=10";
			ArrayList<HashMap<String,String>> programas = funcoes.carregarProgramacao(url);

			// Uses the first programme's name when present, otherwise the generic station message.
			if (programas.size() > 0 && programas.get(0) != null && !programas.get(0).get("nome").toString().equals("")) {
				mensagem = "Curtindo " + programas.get(0).get("nome").toString() + " na " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
			}
			else {
				mensagem = "Curtindo a " + config.NomeEmissora + " no app para Android da " + config.TwitterEmissora;
			}
		} catch (Exception ex) {}

		return mensagem;
	}
	
	// Realiza a contagem de visitas ao aplicativo
	private void ChamaAudiencia() {		
		try {
			// Chama a página para contabilizar
			String url = "http://mobile.emissora-app.example/Set/Audiencia.aspx?origem=A&cod=" + config.CodigoEmissora;
			
			// Sent in the background, so onCreate does not wait for it. Any failure is swallowed.
			new EnviarAudienciaWeb().execute(url);			

		} catch (Exception ex) {
			// Não foi possível salvar (sem mensagem de log para o usuário)
		}
	}
	
	 public void onDestroy() {
		 super.onDestroy();
		 // Ends the whole process after destroy, which also stops playback and the ad timer
		 // thread.
		 android.os.Process.killProcess(android.os.Process.myPid());
	 }
	
	// Permite gravar dados no cartão SD
	@SuppressLint("InlinedApi")
	private void checkPermissao() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					3);
		}
	}

}
