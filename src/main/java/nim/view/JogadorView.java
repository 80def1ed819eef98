/*
 * Builds and runs a Lanterna terminal window for one JogadorLocal: a menu row, a bordered board
 * panel holding the TabuleiroTable and a turn label, and a controls panel with a chat text box.
 * The inner Runnable classes are the button and row-selection callbacks, and each one forwards the
 * user's action to the jogador. In the other direction, the jogador updates the view by calling
 * atualizarTabuleiro or exibirMensagem, and the board is redrawn from getPilhas() each time. go()
 * must run before any dialog is shown, because it is the only place that creates the gui those
 * dialogs use.
 */
package nim.view;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.TextColor;
import com.googlecode.lanterna.gui2.BasicWindow;
import com.googlecode.lanterna.gui2.Borders;
import com.googlecode.lanterna.gui2.Button;
import com.googlecode.lanterna.gui2.DefaultWindowManager;
import com.googlecode.lanterna.gui2.EmptySpace;
import com.googlecode.lanterna.gui2.GridLayout;
import com.googlecode.lanterna.gui2.Label;
import com.googlecode.lanterna.gui2.MultiWindowTextGUI;
import com.googlecode.lanterna.gui2.Panel;
import com.googlecode.lanterna.gui2.TextBox;
import com.googlecode.lanterna.gui2.dialogs.MessageDialog;
import com.googlecode.lanterna.gui2.dialogs.MessageDialogButton;
import com.googlecode.lanterna.gui2.dialogs.TextInputDialog;
import com.googlecode.lanterna.screen.Screen;
import com.googlecode.lanterna.screen.TerminalScreen;
import com.googlecode.lanterna.terminal.DefaultTerminalFactory;
import com.googlecode.lanterna.terminal.Terminal;

import java.io.IOException;

import nim.entidade.JogadorLocal;

public class JogadorView {

    private JogadorLocal jogador;

    /**
     * Kept as a field, like screen, so that CloseButtonAction can stop the screen and close the
     * terminal that go() opened.
     */
    private Terminal terminal;

    private Screen screen;

    private TextBox text_box;

    private Panel tabuleiroPanel;

    private TabuleiroTable table;

    /**
     * Null until go() builds it; exibirMensagem and the quantity dialog in RowSelectionAction both
     * show their dialogs on it.
     */
    private MultiWindowTextGUI gui;

    /**
     * Stays empty until the first atualizarTabuleiro call sets it to the turn text.
     */
    private Label vezLabel;
    
    public JogadorView( JogadorLocal jogador ) {
        this.jogador = jogador;
        this.vezLabel = new Label("");
        // Nine headers: a blank column for the pile letter, a blank spacer, and one column per
        // slot 1 to 7, matching the nine values TabuleiroTable builds for rows A to C.
        this.table = new TabuleiroTable("", "", "1", "2", "3", "4", "5", "6", "7");
    }

    public void go() throws IOException{
        
        BasicWindow window = new BasicWindow();

        this.terminal = new DefaultTerminalFactory().createTerminal();
        this.screen = new TerminalScreen(terminal);
        // The screen must be started before the GUI draws on it.
        this.screen.startScreen();

        Panel mainPanel = new Panel();
        mainPanel.setLayoutManager(new GridLayout(1));

        Panel menuPanel = new Panel();
        menuPanel.setLayoutManager(new GridLayout(2));
        menuPanel.addComponent(new Button("Novo Jogo", new IniciarNovaPartidaButtonAction()));
        mainPanel.addComponent(menuPanel);

        menuPanel.addComponent(new Button("Encerrar", new EncerrarPartidaButtonAction()));
        mainPanel.addComponent(menuPanel);

        tabuleiroPanel = new Panel();
        mainPanel.addComponent(tabuleiroPanel.withBorder(Borders.singleLine("tabuleiro")));

        // The rows are filled from the jogador's current piles before the table is placed, so the
        // board shows as soon as the window opens.
        this.drawTabuleiro(jogador.getPilhas());
        this.table.setSelectAction(new RowSelectionAction());
        tabuleiroPanel.addComponent(this.table);

        tabuleiroPanel.addComponent(vezLabel);

        Panel controlesPanel = new Panel();
        controlesPanel.setLayoutManager(new GridLayout(2));
        mainPanel.addComponent(controlesPanel.withBorder(Borders.singleLine("controles")));

        controlesPanel.addComponent(new EmptySpace(new TerminalSize(1, 1)));
        controlesPanel.addComponent(new Button("Close", new CloseButtonAction()));
        text_box = new TextBox(new TerminalSize(20, 1));
        controlesPanel.addComponent(text_box);
        controlesPanel.addComponent(new Button("Enviar", new SubmitButtonAction()));

        window.setComponent(mainPanel.withBorder(Borders.singleLine("Nim")));
    
        this.gui = new MultiWindowTextGUI(screen, new DefaultWindowManager(), new EmptySpace(TextColor.ANSI.BLACK));
        // Blocks the calling thread while the GUI handles input, and returns once the window
        // closes, as CloseButtonAction does.
        this.gui.addWindowAndWait(window);

    }



    public void drawTabuleiro(int[] pilhas){
        table.drawTabuleiro(pilhas);
    }

    public void exibirMensagem( String text ){
        // The dialog is drawn on gui, so this needs go() to have run.
        MessageDialog.showMessageDialog(gui, "Message", text, new MessageDialogButton[0]);
    }

    public void atualizarTabuleiro(){

        // Only the label depends on whose turn it is; the board is redrawn from getPilhas() in
        // both cases.
        if(jogador.suaVez()){
            this.vezLabel.setText("Sua vez.");
        }
        else{
            this.vezLabel.setText("Vez do adversário.");
        }
        this.drawTabuleiro(jogador.getPilhas());
    }






        // -----------------------------------------------------------------
    // CLASSES INTERNAS
    // -----------------------------------------------------------------
    class RowSelectionAction implements Runnable{
        @Override
        public void run() {
            // The selected row index is used as the pile index, so row A is pile 0, B is 1 and C
            // is 2.
            int linha = table.getSelectedRow();
            // The dialog returns null when cancelled. In that case no move is sent. A quantity that
            // is not a number is an invalid move.
            String input = TextInputDialog.showDialog(gui, "Quantidade", "Quantidade a ser removida: ", "");
            if( input != null ){
                try {
                    jogador.jogar(linha, Integer.parseInt(input));
                } catch (NumberFormatException e) {
                    jogador.tratarJogadaInvalida();
                }
            }
        }
    }

    class SubmitButtonAction implements Runnable{
        @Override
        public void run() {
            jogador.talk(text_box.getText());
            // The box is emptied after sending so the next message starts blank.
            text_box.setText("");
        }
    }
    
    class CloseButtonAction implements Runnable{        
        @Override
        public void run() {
            try {
                // Closing the window lets go() return. The stopped screen draws no more on the
                // terminal given back.
                gui.getActiveWindow().close();
                screen.stopScreen();
                terminal.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class IniciarNovaPartidaButtonAction implements Runnable{
        @Override
        public void run() {
            // This only forwards the request to the jogador; nothing in the view changes here.
            jogador.enviarSolicitacaoDeInicio();
        }    
    }

    class EncerrarPartidaButtonAction implements Runnable{
        @Override
        public void run() {
            jogador.enviarNotificacaoDePartidaEncerrada();
        }    
    }


}
