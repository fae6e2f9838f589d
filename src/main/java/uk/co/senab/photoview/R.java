package uk.co.senab.photoview;

public final class R {
	/** \brief Classe com as declarações das Strings
	*/
    public static final class string {
    	/** \brief Nome Aplicação
    	*/
        public static final int app_name=0x7f090001;
    }
    /** \brief Classe com as declarações dos layouts
    	*/
    public static final class layout {
    	/** \brief Layout main
    	*/
        public static final int main=0x7f03001c;
    }
}
