/*
 * Holds fixed, in-memory reference data for the legend and selection screens: keyed tables of
 * three-float ColorSpec values, ordered lists of mixed legend entries, plain string lists and the
 * onboarding page definitions. Nothing here is computed from input, and callers read the
 * properties straight from the LegendCatalog singleton. The five maps and four legend lists are
 * built with lazy, so each is created on its first read and reused after that. The plain lists and
 * maps from spots onward are built when the object itself is first initialized. Every property is
 * a val of a read-only Map or List, so no call order is needed.
 */
package app.legend

import com.tallania.lammaMobile.R

/**
 * Kotlin creates the single instance on first access to any member, and the runtime makes that
 * initialization thread-safe. The lazy properties use the default synchronized mode, so concurrent
 * first reads still build each table only once.
 */
object LegendCatalog {
    /**
     * Holds 30 entries keyed by short codes. Every value has 0.135 as its third number except "T",
     * which has 0.190. The first two numbers of every entry lie between 0 and 1. Keys are
     * case-sensitive and an unlisted code makes get return null, so callers need a fallback for
     * codes that are not listed.
     */
    val seaAreaPositions: Map<String, ColorSpec> by lazy {
        // mapOf keeps insertion order when iterated, so walking this map yields SP first, then the
        // A to F groups, then T. Each code appears once here; a repeated key would keep only its
        // last value.
        mapOf(
            "SP" to ColorSpec(0.9f, 0.1f, 0.135f),
            "A1" to ColorSpec(0.0755f, 0.076f, 0.135f),
            "A2" to ColorSpec(0.0f, 0.225f, 0.135f),
            "A3" to ColorSpec(0.29f, 0.13f, 0.135f),
            "A4" to ColorSpec(0.15f, 0.225f, 0.135f),
            "A5" to ColorSpec(0.29f, 0.335f, 0.135f),
            "A6" to ColorSpec(0.245f, 0.235f, 0.135f),
            "B1" to ColorSpec(0.163f, 0.42f, 0.135f),
            "B2" to ColorSpec(0.349f, 0.551f, 0.135f),
            "B3" to ColorSpec(0.247f, 0.625f, 0.135f),
            "B4" to ColorSpec(0.152f, 0.65f, 0.135f),
            "B5" to ColorSpec(0.267f, 0.465f, 0.135f),
            "C1" to ColorSpec(0.442f, 0.205f, 0.135f),
            "C2" to ColorSpec(0.588f, 0.297f, 0.135f),
            "C3" to ColorSpec(0.71f, 0.165f, 0.135f),
            "D1" to ColorSpec(0.572f, 0.608f, 0.135f),
            "D2" to ColorSpec(0.470f, 0.560f, 0.135f),
            "D3" to ColorSpec(0.631f, 0.769f, 0.135f),
            "D4" to ColorSpec(0.495f, 0.388f, 0.135f),
            "D5" to ColorSpec(0.390f, 0.355f, 0.135f),
            "E1" to ColorSpec(0.433f, 0.705f, 0.135f),
            "E2" to ColorSpec(0.513f, 0.783f, 0.135f),
            "E3" to ColorSpec(0.332f, 0.723f, 0.135f),
            "E4" to ColorSpec(0.380f, 0.880f, 0.135f),
            "F1" to ColorSpec(0.800f, 0.530f, 0.135f),
            "F2" to ColorSpec(0.61f, 0.465f, 0.135f),
            "F3" to ColorSpec(0.735f, 0.675f, 0.135f),
            "F4" to ColorSpec(0.915f, 0.618f, 0.135f),
            "F5" to ColorSpec(0.725f, 0.4f, 0.135f),
            "T" to ColorSpec(0.85f, 0.885f, 0.190f),
        )
    }

    /**
     * Holds 34 entries, V1 to V29 followed by M1 to M5, and every one has 0.125 as its third
     * value. Lookup uses the exact string, so "V1" and "V10" are distinct keys with no prefix
     * matching. A key such as "v1" or "V30" gives null.
     */
    val zonePositions: Map<String, ColorSpec> by lazy {
        // Iteration follows this listing, which runs V1 to V29 in numeric order. A sort of the
        // keys as strings would instead put "V10" before "V2".
        mapOf(
            "V1" to ColorSpec(0.195f, 0.255f, 0.125f),
            "V2" to ColorSpec(0.200f, 0.468f, 0.125f),
            "V3" to ColorSpec(0.334f, 0.758f, 0.125f),
            "V4" to ColorSpec(0.320f, 0.487f, 0.125f),
            "V5" to ColorSpec(0.500f, 0.835f, 0.125f),
            "V6" to ColorSpec(0.560f, 0.600f, 0.125f),
            "V7" to ColorSpec(0.630f, 0.750f, 0.125f),
            "V8" to ColorSpec(0.795f, 0.520f, 0.125f),
            "V9" to ColorSpec(0.785f, 0.150f, 0.125f),
            "V10" to ColorSpec(0.435f, 0.230f, 0.125f),
            "V11" to ColorSpec(0.290f, 0.190f, 0.125f),
            "V12" to ColorSpec(0.110f, 0.110f, 0.125f),
            "V13" to ColorSpec(0.380f, 0.342f, 0.125f),
            "V14" to ColorSpec(0.280f, 0.310f, 0.125f),
            "V15" to ColorSpec(0.530f, 0.440f, 0.125f),
            "V16" to ColorSpec(0.290f, 0.634f, 0.125f),
            "V17" to ColorSpec(0.205f, 0.692f, 0.125f),
            "V18" to ColorSpec(0.450f, 0.686f, 0.125f),
            "V19" to ColorSpec(0.670f, 0.520f, 0.125f),
            "V20" to ColorSpec(0.705f, 0.340f, 0.125f),
            "V21" to ColorSpec(0.740f, 0.630f, 0.125f),
            "V22" to ColorSpec(0.880f, 0.660f, 0.125f),
            "V23" to ColorSpec(0.427f, 0.543f, 0.125f),
            "V24" to ColorSpec(0.56f, 0.110f, 0.125f),
            "V25" to ColorSpec(0.335f, 0.055f, 0.125f),
            "V26" to ColorSpec(0.58f, 0.288f, 0.125f),
            "V27" to ColorSpec(0.940f, 0.396f, 0.125f),
            "V28" to ColorSpec(0.385f, 0.900f, 0.125f),
            "V29" to ColorSpec(0.055f, 0.205f, 0.125f),
            "M1" to ColorSpec(0.440f, 0.105f, 0.125f),
            "M2" to ColorSpec(0.6677f, 0.165f, 0.125f),
            "M3" to ColorSpec(0.840f, 0.330f, 0.125f),
            "M4" to ColorSpec(0.947f, 0.170f, 0.125f),
            "M5" to ColorSpec(0.235f, 0.075f, 0.125f),
        )
    }

    /**
     * Holds seven entries, Q1 to Q7. Six of them share 0.250 as the third value; Q5 alone has
     * 0.1748, so code that assumes one common third value for this map would be wrong for Q5.
     */
    val quadrantPositions: Map<String, ColorSpec> by lazy {
        mapOf(
            "Q1" to ColorSpec(0.340f, 0.560f, 0.250f),
            "Q2" to ColorSpec(0.620f, 0.690f, 0.250f),
            "Q3" to ColorSpec(0.770f, 0.500f, 0.250f),
            "Q4" to ColorSpec(0.430f, 0.860f, 0.250f),
            "Q5" to ColorSpec(0.150f, 0.910f, 0.1748f),
            "Q6" to ColorSpec(0.450f, 0.300f, 0.250f),
            "Q7" to ColorSpec(0.180f, 0.200f, 0.250f),
        )
    }

    /**
     * Holds twelve entries, every one with 0.200 as its third value. The keys form four letter
     * groups (C, G, L, P), each with a c, h and m variant, as in "Gc", "Gh" and "Gm". Here Gc maps
     * to (0.250, 0.250) and Pc to (0.350, 0.200); weatherTypePositions gives those same keys other
     * numbers.
     */
    val cloudPositions: Map<String, ColorSpec> by lazy {
        mapOf(
            "Cc" to ColorSpec(0.700f, 0.300f, 0.200f),
            "Ch" to ColorSpec(0.840f, 0.510f, 0.200f),
            "Cm" to ColorSpec(0.710f, 0.715f, 0.200f),
            "Gc" to ColorSpec(0.250f, 0.250f, 0.200f),
            "Gh" to ColorSpec(0.170f, 0.500f, 0.200f),
            "Gm" to ColorSpec(0.350f, 0.550f, 0.200f),
            "Lc" to ColorSpec(0.680f, 0.280f, 0.200f),
            "Lh" to ColorSpec(0.700f, 0.780f, 0.200f),
            "Lm" to ColorSpec(0.700f, 0.500f, 0.200f),
            "Pc" to ColorSpec(0.350f, 0.200f, 0.200f),
            "Ph" to ColorSpec(0.340f, 0.570f, 0.200f),
            "Pm" to ColorSpec(0.350f, 0.365f, 0.200f),
        )
    }

    /**
     * Gc and Pc also appear in cloudPositions with different values. The two maps are separate, so a
     * lookup must go to the right one or it gets the other spec. Every entry here has 0.200 as its
     * third value, as in cloudPositions. Keys are case-sensitive, so "gc" finds nothing and get
     * returns null.
     */
    val weatherTypePositions: Map<String, ColorSpec> by lazy {
        // Holds 23 entries. I, M, F, S, E and A each have c, m and v variants, V has only c and m,
        // and U, G and P have only c. Looked up here, Gc gives (0.380, 0.590) and Pc gives (0.140,
        // 0.400), unlike their cloudPositions values.
        mapOf(
            "Ic" to ColorSpec(0.220f, 0.310f, 0.200f),
            "Im" to ColorSpec(0.430f, 0.240f, 0.200f),
            "Iv" to ColorSpec(0.270f, 0.120f, 0.200f),
            "Mc" to ColorSpec(0.900f, 0.530f, 0.200f),
            "Mm" to ColorSpec(0.900f, 0.320f, 0.200f),
            "Mv" to ColorSpec(0.700f, 0.280f, 0.200f),
            "Vc" to ColorSpec(0.510f, 0.460f, 0.200f),
            "Vm" to ColorSpec(0.650f, 0.200f, 0.200f),
            "Fc" to ColorSpec(0.330f, 0.430f, 0.200f),
            "Fm" to ColorSpec(0.420f, 0.260f, 0.200f),
            "Fv" to ColorSpec(0.200f, 0.200f, 0.200f),
            "Sc" to ColorSpec(0.870f, 0.540f, 0.200f),
            "Sm" to ColorSpec(0.870f, 0.240f, 0.200f),
            "Sv" to ColorSpec(0.700f, 0.330f, 0.200f),
            "Uc" to ColorSpec(0.580f, 0.580f, 0.200f),
            "Ec" to ColorSpec(0.150f, 0.120f, 0.200f),
            "Em" to ColorSpec(0.380f, 0.360f, 0.200f),
            "Ev" to ColorSpec(0.400f, 0.150f, 0.200f),
            "Ac" to ColorSpec(0.750f, 0.790f, 0.200f),
            "Am" to ColorSpec(0.830f, 0.545f, 0.200f),
            "Av" to ColorSpec(0.740f, 0.380f, 0.200f),
            "Gc" to ColorSpec(0.380f, 0.590f, 0.200f),
            "Pc" to ColorSpec(0.140f, 0.400f, 0.200f),
        )
    }

    /**
     * The list is typed as List<Any>, so a reader must check each element's class (TitleHolder or
     * ImageTitlePair here) before using it, and the compiler does not stop other types from being
     * added. A TitleHolder starts a group, and the pairs after it belong to that group until the
     * next TitleHolder: METEO has 19 pairs, MARE 5, VENTO 5 and PERICOLI 6.
     */
    val weatherSymbols: List<Any> by lazy {
        // The first string of each ImageTitlePair is a lowercase key and the second is the Italian
        // label. Two pairs carry the same label "Vento forte" with different keys ("vento_so_3"
        // and "vento"), so a label does not identify one entry, but the key does.
        listOf(
            TitleHolder("METEO"),
            ImageTitlePair("sereno", "Sereno"),
            ImageTitlePair("poco_nuvoloso", "Poco nuvoloso"),
            ImageTitlePair("nuvoloso", "Parzialmente nuvoloso o nuvoloso"),
            ImageTitlePair("coperto", "Molto nuvoloso o coperto"),
            ImageTitlePair("coperto2", "Coperto, piogge occasionali"),
            ImageTitlePair("stratificata2", "Velato"),
            ImageTitlePair("pioggia_sole3", "Nuvolosità variabile con debole pioggia"),
            ImageTitlePair("pioggia_sole2", "Nuvolosità variabile con pioggia"),
            ImageTitlePair("temporale_pom", "Nuvolosità variabile con probabili temporali"),
            ImageTitlePair("pioggia_debole1", "Molto nuvoloso o coperto con pioggia debole"),
            ImageTitlePair("pioggia_debole", "Molto nuvoloso o coperto con pioggia"),
            ImageTitlePair("temporale", "Molto nuvoloso o coperto con pioggia e probabili temporali"),
            ImageTitlePair("pioggia_neve", "Molto nuvoloso o coperto con pioggia mista a neve"),
            ImageTitlePair("neve_sole", "Nuvolosità variabile con neve debole o nevischio"),
            ImageTitlePair("neve_sole2", "Nuvolosità variabile con neve"),
            ImageTitlePair("neve_debole", "Molto nuvoloso o coperto con neve debole o nevischio"),
            ImageTitlePair("neve", "Molto nuvoloso o coperto con neve"),
            ImageTitlePair("foschia", "Foschia / nebbia in dissolvimento o in formazione"),
            ImageTitlePair("nebbia", "Nebbia"),
            TitleHolder("MARE"),
            ImageTitlePair("mare_calmo", "Mare calmo"),
            ImageTitlePair("mare_poco_mosso", "Mare poco mosso"),
            ImageTitlePair("mare_mosso", "Mare mosso"),
            ImageTitlePair("mare_molto_mosso", "Mare molto mosso"),
            ImageTitlePair("mare_agitato", "Mare agitato"),
            TitleHolder("VENTO"),
            ImageTitlePair("vento_ass", "Vento assente o variabile"),
            ImageTitlePair("vento_so_1", "Vento debole"),
            ImageTitlePair("vento_so_2", "Vento moderato"),
            ImageTitlePair("vento_so_3", "Vento forte"),
            ImageTitlePair("vento_so_4", "Burrasca"),
            TitleHolder("PERICOLI"),
            ImageTitlePair("ghiaccio", "Gelate"),
            ImageTitlePair("smog", "Condizioni favorevoli all'accumulo di inquinanti"),
            ImageTitlePair("caldo", "Caldo intenso"),
            ImageTitlePair("freddo", "Freddo intenso"),
            ImageTitlePair("mare_mareggiata", "Mareggiate sulle coste esposte"),
            ImageTitlePair("vento", "Vento forte"),
        )
    }

    /**
     * Mixes three entry classes, TitleHolder, ImageTitlePair and TextHolder, in three groups
     * headed PRECIPITAZIONI, TEMPERATURE and ENSEMBLE. List order is the only link between a
     * heading, its symbols and the explanatory TextHolder paragraphs after them, so moving an
     * entry moves it into another group.
     */
    val precipitationLegend: List<Any> by lazy {
        // One TextHolder in the ENSEMBLE group wraps the word Ensemble in an HTML bold tag, and no
        // other string in this list has markup. Whatever displays these texts shows that tag as
        // literal characters unless it parses HTML.
        listOf(
            TitleHolder("PRECIPITAZIONI"),
            ImageTitlePair("p_60_legenda", "Probabilità di precipitazioni 60%"),
            TextHolder(""),
            ImageTitlePair("senzagocce", "0%-40% probabilità di pioggia bassa"),
            ImageTitlePair("unagoccia", "50%-60% probabilità di pioggia medio-alta"),
            ImageTitlePair("duegocce", "70%-90% probabilità di pioggia alta"),
            TextHolder(""),
            TextHolder("La previsione della precipitazione consiste nel fornire a livello giornaliero su cinque punti della regione la probabilità di precipitazione in termini percentuali. Questo valore esprime l’incertezza relativa alle proiezioni elaborate dai modelli ensemble della variabile precipitazione al di sopra di determinate soglie (generalmente 1 mm e 5 mm). Ogni giorno viene valutata la dispersione attorno al valore medio delle varie simulazioni, i cosiddetti membri del modello. Quando i vari membri del modello ensemble risultano molto vicini tra loro, allora la probabilità di precipitazione sarà valutata alta, nel caso contrario risulterà bassa, e prossima a zero se nessun membro, o solo una piccola minoranza, prevederà precipitazione. N.B.: La probabilità non esprime invece alcuna informazione sull’intensità e sull’abbondanza della precipitazione, bensì si limita a valutare il rischio che un giorno possa risultare piovoso o meno."),
            TextHolder("La probabilità di pioggia viene rappresentata da un'icona a goccia (piena o vuota a seconda del valore di probabilità associato) e dalla percentuale che indica la probabilità di precipitazioni."),
            TitleHolder("TEMPERATURE"),
            ImageTitlePair("termometro_arancio", "Temperature al di sopra della media (+3/+4 °C)"),
            ImageTitlePair("termometro_verde", "Temperature nella media (-2/+2 °C)"),
            ImageTitlePair("termometro_viola", "Temperature al di sotto della media (-3/-4 °C)"),
            TextHolder(""),
            TextHolder("Il simbolo del termometro indica la probabilità che a temperatura della massa d'aria in quota (circa 1500 m) risulti superiore o inferiore alla media climatologica. Questa tendenza nella maggior parte dei casi si ripresenta anche nelle temperature al suolo. Se la probabilità che ci sia un'anomalia è inferiore al 30%, si fornisce un'indicazione di temperature in media; se la probabilità che si verifichi un'anomalia di temperatura è maggiore del 30%, allora si darà effettivamente un'indicazione di temperature sopra o sotto media (o molto sopra/sotto) a seconda del valore di anomalia previsto."),
            TitleHolder("ENSEMBLE"),
            TextHolder("Si tratta di previsioni che si basano su modelli meteorologici di tipo \"<b>Ensemble</b>\"."),
            TextHolder("Metodologia che ha come suo obiettivo la verifica di attendibilità degli scenari previsionali emessi da un modello fisico matematico. Il metodo consiste nel rilanciare più corse di un modello di simulazione numerica delle condizioni meteorologiche future, modificando leggermente ed in modo artificiale le condizioni dello stato iniziale dell´atmosfera. In tal modo vengono raggruppati più scenari evolutivi denominati cluster che consentono di valutare la maggiore o minore prevedibilità, in termini probabilistici, di una previsione deterministica."),
        )
    }

    /**
     * Uses five entry classes: TitleHolder, TextHolder, TitleTextPair, ImageKeyTextPair and
     * ImageTextPair, and a reader of the list must handle each one. The eight TitleTextPair rows
     * map a bulletin value in knots, from 5 to 40 in steps of 5, to a second string whose two
     * lines are split by a newline; for example, the row "20" reads range 16-21, force 5.
     */
    val windLegend: List<Any> by lazy {
        // The two example rows use ImageKeyTextPair, the sea rows use ImageTextPair and the other
        // lists use ImageTitlePair. These are three different classes even though each pairs a
        // key-like string with text, so swapping one for another changes how a type check sorts
        // the element.
        listOf(
            TitleHolder("VENTO"),
            TextHolder("Nel bollettino viene indicato il vento medio in nodi a multipli di 5. Poiché per sua natura il vento è di intensità (e direzione) variabile vale il seguente schema (dove sulla sinistra viene riportato il valore del bollettino):"),
            TitleTextPair("5", "Range nodi: 3-6\nForza: 2"),
            TitleTextPair("10", "Range nodi: 6-10\nForza: 3"),
            TitleTextPair("15", "Range nodi: 10-16\nForza: 4"),
            TitleTextPair("20", "Range nodi: 16-21\nForza: 5"),
            TitleTextPair("25", "Range nodi: 21-27\nForza: 6"),
            TitleTextPair("30", "Range nodi: 27-33\nForza: 7"),
            TitleTextPair("35", "Range nodi: 33-40\nForza: 8"),
            TitleTextPair("40", "Range nodi: 40-47\nForza: 9"),
            TextHolder(""),
            ImageKeyTextPair("h_VV0-0", "Debole variabile (sotto i 5 nodi)"),
            ImageKeyTextPair("h_WW20-30", "Ovest 20 nodi / raffiche a 30 nodi"),
            TextHolder(""),
            TextHolder("Nel bollettino si indica la raffica quando quest'ultima supera di 10 nodi il vento medio previsto. Anche in questo caso il valore è espresso in multipli di 5 nodi e indica il valore massimo che il vento può raggiungere per un breve periodo di tempo (tipicamente 1-5 minuti).\nEsempio: nel bollettino si troverà vento 5 nodi, raffica 15 (oppure 20, 25, 30). Oppure vento 15 nodi, raffica 25 (oppure 30, 35,…). "),
            TitleHolder("MARE"),
            ImageTextPair("mare_largo_02", "Calmo (0 - 0,1 m)"),
            ImageTextPair("mare_largo_04", "Poco mosso (0,1 - 0,5 m)"),
            ImageTextPair("mare_largo_10", "Mosso (0,5 - 1,25 m) con altezza significativa di 1 metro"),
            ImageTextPair("mare_largo_15", "Molto mosso (1,25 - 2,5 m) con altezza significativa di 1,5 metri"),
            ImageTextPair("mare_largo_30", "Agitato (2,5 - 4 m) con altezza significativa di 3 metri"),
            ImageTextPair("mare_largo_50", "Molto agitato (4 - 6 m) con altezza significativa di 5 metri"),
            TextHolder(""),
            TextHolder("Nel bollettino viene indicata l'altezza significativa dell'onda da vento in metri. L'altezza significativa (Hs o H 1/3) è l'altezza media del terzo di onde più alto. In pratica se si mettono in scala crescente di altezza tutte le onde presenti in un'area della superficie del mare e si prende la media del terzo più alto si ottiene l'altezza significativa. Questa misura ha il vantaggio di essere molto vicina all'altezza che un osservatore esperto rileva ad occhio nudo dal ponte di una barca. Inoltre è statisticamente stabile ovvero è confrontabile con i dati degli strumenti, non presentando grosse variazioni spazio-temporali (a differenza ad esempio dell'altezza massima che è molto discontinua).\nNel bollettino per le condizioni di mare calmo e poco mosso viene indicato solamente il simbolo, per le condizioni di mare mosso, molto mosso, agitato e oltre si indica sia il simbolo sia il previsto valore in metri.\nAttenzione: l'altezza massima dell'onda è il doppio dell'altezza significativa."),
        )
    }

    /**
     * Holds 29 entries: PERICOLI with 3 pairs, PERICOLO VALANGHE with 4 and STATO DEL CIELO with
     * 19. The STATO DEL CIELO pairs repeat the METEO pairs of weatherSymbols with identical keys
     * and labels. The two lists are built separately, so editing one does not change the other.
     */
    val dangerLegend: List<Any> by lazy {
        // The danger keys end in _m (nebbia_m, freddo_m, temporale_m) and so differ from the
        // similar keys "nebbia" and "temporale" further down, which are separate entries with
        // their own labels.
        listOf(
            TitleHolder("PERICOLI"),
            ImageTitlePair("nebbia_m", "Pericolo nubi basse"),
            ImageTitlePair("freddo_m", "Pericolo freddo intenso"),
            ImageTitlePair("temporale_m", "Pericolo temporali"),
            TitleHolder("PERICOLO VALANGHE"),
            ImageTitlePair("valanga_2", "Moderato"),
            ImageTitlePair("valanga_3", "Marcato"),
            ImageTitlePair("valanga_4", "Forte"),
            ImageTitlePair("valanga_5", "Molto forte"),
            TitleHolder("STATO DEL CIELO"),
            ImageTitlePair("sereno", "Sereno"),
            ImageTitlePair("poco_nuvoloso", "Poco nuvoloso"),
            ImageTitlePair("nuvoloso", "Parzialmente nuvoloso o nuvoloso"),
            ImageTitlePair("coperto", "Molto nuvoloso o coperto"),
            ImageTitlePair("coperto2", "Coperto, piogge occasionali"),
            ImageTitlePair("stratificata2", "Velato"),
            ImageTitlePair("pioggia_sole3", "Nuvolosità variabile con debole pioggia"),
            ImageTitlePair("pioggia_sole2", "Nuvolosità variabile con pioggia"),
            ImageTitlePair("temporale_pom", "Nuvolosità variabile con probabili temporali"),
            ImageTitlePair("pioggia_debole1", "Molto nuvoloso o coperto con pioggia debole"),
            ImageTitlePair("pioggia_debole", "Molto nuvoloso o coperto con pioggia"),
            ImageTitlePair("temporale", "Molto nuvoloso o coperto con pioggia e probabili temporali"),
            ImageTitlePair("pioggia_neve", "Molto nuvoloso o coperto con pioggia mista a neve"),
            ImageTitlePair("neve_sole", "Nuvolosità variabile con neve debole o nevischio"),
            ImageTitlePair("neve_sole2", "Nuvolosità variabile con neve"),
            ImageTitlePair("neve_debole", "Molto nuvoloso o coperto con neve debole o nevischio"),
            ImageTitlePair("neve", "Molto nuvoloso o coperto con neve"),
            ImageTitlePair("foschia", "Foschia / nebbia in dissolvimento o in formazione"),
            ImageTitlePair("nebbia", "Nebbia"),
        )
    }

    /**
     * A single-element list. Unlike the lazy properties above, this property and every one after
     * it is built eagerly when the object is initialized.
     */
    val spots = listOf("Monte Falco")

    /**
     * Maps lowercase keys to display labels. A key that is not listed, or that differs in case,
     * gives null from get, and iteration runs in this order, from versilia to elba_sud.
     */
    val regionLabels = mapOf(
        "versilia" to "Versilia - Costa Pisa",
        "livorno" to "Costa Etruschi",
        "maremma" to "Isole - Maremma",
        "elba_nord" to "Settore Elba Nord",
        "elba_sud" to "Settore Elba Sud",
    )

    /**
     * Defines five pages, each built from two string resource ids followed by two drawable ids.
     * These are plain ints from R, so building the list needs no Context, and the resources are
     * resolved only where a caller uses the ids. Pages 2 and 3 share one background drawable, and
     * pages 4 and 5 share another.
     */
    val onboardingPages = listOf(
        OnboardingPage(
            R.string.onboarding_1_title,
            R.string.onboarding_1_message,
            R.drawable.onboading_1,
            R.drawable.bg_gradient_bluepink,
        ),
        OnboardingPage(
            R.string.onboarding_2_title,
            R.string.onboarding_2_message,
            R.drawable.onboading_2,
            R.drawable.bg_gradient_blue,
        ),
        OnboardingPage(
            R.string.onboarding_3_title,
            R.string.onboarding_3_message,
            R.drawable.onboading_3,
            R.drawable.bg_gradient_blue,
        ),
        OnboardingPage(
            R.string.onboarding_4_title,
            R.string.onboarding_4_message,
            R.drawable.onboading_4,
            R.drawable.bg_gradient_tuscany_evening,
        ),
        OnboardingPage(
            R.string.onboarding_5_title,
            R.string.onboarding_5_message,
            R.drawable.onboading_5,
            R.drawable.bg_gradient_tuscany_evening,
        ),
    )

    /**
     * Seven names in a fixed order. listOf gives a read-only list, so readers see the order and
     * content set here.
     */
    val modelNames = listOf(
        "Vento e mare",
        "Vento e mare HR",
        "Atmo MOLOCH ECM - 2.5 km",
        "Atmo MOLOCH GFS - 2.5 km",
        "Atmo ARW ECM - 3 km",
        "Atmo ARW GFS - 3 km",
        "Atmo BOLAM GFS - 7 km",
    )

    /**
     * Holds 33 names. Four of them (Ligure, Golfo di Genova, Costa Azzurra, Corsica) also appear
     * in marineAreas, but at other positions: for example, Ligure is index 5 here and index 0
     * there.
     */
    val seaAreas = listOf(
        "Mediterraneo", "Med-centrale nord", "Med-centrale sud", "Med-occ", "Med-ori", "Ligure",
        "Tirr-mer", "Sardegna", "Sicilia", "Ionio", "Adr-mer", "Adr-set", "Golfo di Genova",
        "Golfo del Leone", "Baleari", "Canale di Sardegna", "Costa Azzurra", "Corsica", "Elba",
        "Bonifacio", "Pontine", "Eolie", "Ustica", "Istria", "Tremiti", "Golfo Taranto",
        "Albania", "Grecia", "Pen.Calcidica", "Isole greche", "Creta", "Turchia", "Cipro",
    )

    /**
     * Holds five names; "Arcipelago Toscano" is the only one that is not also in seaAreas.
     */
    val marineAreas = listOf(
        "Ligure", "Arcipelago Toscano", "Golfo di Genova", "Costa Azzurra", "Corsica",
    )

    /**
     * Three names, ordered from the widest area to the narrowest.
     */
    val regions = listOf("Europa", "Italia", "Toscana")

    /**
     * Holds nine names. "Nuvolosita'" here ends in an apostrophe while detailedParameters has
     * "Nuvolosità", so a string comparison between the two lists treats them as different values.
     */
    val mainParameters = listOf(
        "Altezza onda", "Swell", "Periodo onda", "Periodo di picco onda",
        "Vento a 10m", "Raffica", "Temperatura mare", "Precipitazioni", "Nuvolosita'",
    )

    /**
     * Holds 28 names in a fixed order. The first five cover precipitation accumulated over 1, 3,
     * 6, 12 and 24 hours, and two snow totals follow them.
     */
    val detailedParameters = listOf(
        "Precipitazione cumulata 1h", "Precipitazione cumulata 3h",
        "Precipitazione cumulata 6h", "Precipitazione cumulata 12h",
        "Precipitazione cumulata 24h", "Neve cumulata 6h", "Neve cumulata 24h",
        "Nuvolosità", "Vento a 10m (km/h)", "Vento raffica (km/h)", "Pressione (hPa)",
        "Temperatura a 2 metri (°C)", "Temperatura a 950 hP", "Temperatura a 850 hP",
        "Temperatura a 500 hP", "Umidità e vento a 950 hPa", "Umidità e vento a 850 hPa",
        "Umidità e vento a 700 hPa", "Umidità e vento a 500 hPa", "Theta-e 850 hPa",
        "Total Totals e Sweat Index", "K index", "Lifted index", "Delta Theta-e", "Cape",
        "Cin", "Lapse Rate", "Acqua precipitabile",
    )

    /**
     * Six names in a fixed order. Like the other plain lists, this one is read-only and is created
     * when the object is first initialized.
     */
    val satelliteLayers = listOf(
        "Meteosat Europa infrarosso", "Meteosat Italia visibile", "Radar Italia",
        "Fulmini Italia", "Italia cielo e temp.", "Italia vento",
    )
}
