/*
 * Shows Nim piles as rows of a Lanterna string table. drawTabuleiro rebuilds every row from an
 * array of pile sizes, and renderRow turns one size into the cells of a row.
 */
package nim.view;

import com.googlecode.lanterna.gui2.table.Table;

import java.util.ArrayList;
import java.util.List;

public class TabuleiroTable extends Table<String> {

    public TabuleiroTable( String... headers ){
        super(headers);
    }

    public void createRow( int index, int qt ){
        List<String> values = renderRow( index, qt);
        this.getTableModel().insertRow( index, values);
    }

    public void changeRow( int index, int qt ){
        this.getTableModel().removeRow(index);
        createRow(index, qt);
    }

    public void clearRows(){
        int qt_rows = this.getTableModel().getRowCount();
        // The count is read once before the loop, because each removal shrinks the model and
        // removing row 0 repeatedly empties it.
        for( int i = 0; i < qt_rows; i++){
            this.getTableModel().removeRow( 0 );
        }

    }

    public void drawTabuleiro( int[] pilhas ){
        this.clearRows();
        for( int i = 0; i < pilhas.length; i++ ){
            this.createRow(i, pilhas[i]);
        }
    }

    private List<String> renderRow( int index, int qt ){

        List<String> values = new ArrayList<String>();

        switch( index ){
            case 0:
                values.add("A");
                break;
            case 1:
                values.add("B");
                break;
            case 2:
                values.add("C");
                break;
        }

        values.add(" ");

        // Seven cells are always added: a pile of 3 gives A, a space, three O cells and four empty
        // cells, and a size above 7 still shows only seven O cells.
        for( int i = 0; i < 7; i++ ){
            if( i < qt ){
                values.add("O");
            }
            if( i >= qt ){
                values.add("");
            }
        }
        return values;
    }
    
}
