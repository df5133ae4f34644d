/*
 * Turns a QueryInfo into a QueryProgram by parsing the text by language and then running the
 * program through a fixed chain of compiler phases. SQL text becomes an AST whose tables are
 * built, resolved and logically translated. N2N text is parsed as XML into an execution unit whose
 * navs are then bound to repository schema objects. Both paths then enter the shared phase chain,
 * which prints the program after each phase and returns as soon as the stopAt argument equals the
 * stage constant of the phase just finished.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.DataSourceDefinition;
import com.prilelin.metadata.FunctionDefinition;
import com.prilelin.nie.DebugHelper;
import com.prilelin.nie.compiler.n2n.N2NParser;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.sql.BindingPatterns;
import com.prilelin.nie.compiler.sql.SQLLogicalTranslation;
import com.prilelin.nie.compiler.sql.SQLParser;
import com.prilelin.nie.compiler.sql.SQLQuery;
import com.prilelin.repository.AbstractRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;
import com.prilelin.typesystem.domains.SQLToNimbleMapper;

import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * The query compiler.
 * 
 * Provides a static method to compile queries into query programs.
 * 
 *
 */
public final class QueryCompiler {
	
    // SQL-to-Nimble mapper static initializer
    static {
        // Reading from the mapper here forces SQLToNimbleMapper to be initialized when this class
        // loads, before any compile call can run.
        SQLToNimbleMapper.MAPPER.getSourceDomain();
    }
    
    /**
     * Only static methods are offered, so no instances can be made.
     */
    private QueryCompiler() {
    }
    
    /**
     * Stage numbers compared against stopAt; the chain returns right after the phase whose
     * constant matches, and a value that no check compares, such as -1, runs every phase.
     */
    public static final int LOGICAL_TRANSLATION = 1;
    public static final int EXPR_OPTIMIZATION = 2;
    public static final int BINDING_PATTERNS = 3;
    public static final int EU_INLINING = 4;
    public static final int SUBTREE_EXPANSION = 5;
    public static final int NAMESPACE_PROCESSING = 6;
    public static final int VIEW_COMPOSITION = 7;
    public static final int RESULT_TRANSFORMATION = 8;
    public static final int N2N_FRAGMENT_DETECTION = 9;
    public static final int NULL_OPTIMIZATION = 10;
    public static final int LOGICAL_OPTIMIZATION = 11;
    public static final int PHYSICAL_TRANSLATION = 12;
    public static final int PHYSICAL_OPTIMIZATION = 13;
    public static final int NAP_CANONICALIZATION = 14;
    public static final int MATERIALIZATION = 15;
    /**
     * PostCompilation also stores this value as the program's compilation state, but only when it
     * actually pulls parameters.
     */
    public static final int POST_COMPILATION = 16;       

    /**
     * Equals VIEW_COMPOSITION, so a logical plan stops after view composition, before
     * CanonFunction and result transformation run.
     */
    public static final int LOGICAL_PLAN_STAGE = 7;
    
    
    /**
     * Compiles the query only up to the logical plan stage.
     */
    public static QueryProgram getLogicalPlan(QueryInfo queryInfo, RepositoryClient metadata, RepositoryContext behalfOfContext) throws LocalizedException {
        return compile(queryInfo, metadata, LOGICAL_PLAN_STAGE, behalfOfContext);
    }

    public static QueryProgram compile(QueryInfo queryInfo, RepositoryClient metadata, RepositoryContext behalfOfContext) throws LocalizedException {
        // -1 matches no stage constant, so all phases through post-compilation run.
        return compile(queryInfo, metadata, -1, behalfOfContext);
    }
    
    public static QueryProgram compile(QueryInfo queryInfo, RepositoryClient metadata, int stopAt, RepositoryContext behalfOfContext) throws LocalizedException {
        QueryProgram qp = new QueryProgram(metadata);
        // Cache update queries turn off use of the data source cache for this program.
        if (queryInfo.isCacheUpdateQuery()) {
            qp.setUseDataSourceCache(false);
        }
        compile(qp, queryInfo, stopAt, behalfOfContext);
        return qp;
    }
    
    /**
     * Parse auto suggest query (PickList query) without calling metadata.
     * @param queryInfo
     * @return
     * @throws LocalizedException
     */
    public static SQLQuery parseForAutosuggestPickListQuery(QueryInfo queryInfo) throws LocalizedException {
        // 1. parse query info and create ast
        SQLQuery ast = SQLParser.getParser().parseASQLForPreviewQuery(queryInfo);
        DebugHelper.print(5, ast);
        return ast;
                
    }
    
    
    /**
     * This is currently the only method that dispatches to the specific compiler processing code.
     * The first part is parsing (so every sublanguage has its own parser producing an AST)
     * and then forwarding the AST to the sublanguage code.
     */
    public static void compile(QueryProgram qp, QueryInfo queryInfo, int stopAt, RepositoryContext behalfOfContext) throws LocalizedException {

        // check query-text
        if(queryInfo.getQueryText() == null) {
        	// Rejected before any parsing, using a localized message code.
        	final String code = "repository.invalidObject";
            throw new LocalizedException(code);
        }

        DebugHelper.print(4, queryInfo.getQueryText());
        
        qp.addPragmas(queryInfo.getPragmas());
        
        // 1. parse query info and create ast
        if(queryInfo.getQueryLanguage() == QueryLanguage.SQL) {
            // SQL path: parse to an AST, then hand it to the AST overload, which builds the
            // logical plan before the shared phases.
            SQLQuery ast = SQLParser.getParser().parse(queryInfo);
            DebugHelper.print(5, ast);
             
            // 2. forward ast to sublanguage processor
            compile(qp, ast, stopAt, queryInfo, behalfOfContext);
        } else if(queryInfo.getQueryLanguage() == QueryLanguage.N2N) {
            // an N2N program, as another service's N2N adapter sends it
            N2NParser parser = new N2NParser(qp);
            try {
                // The three features below turn off external general entities, external parameter
                // entities and loading of an external DTD for this parse.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.newSAXParser().parse(
                    new InputSource(new StringReader(queryInfo.getQueryText())), parser);
            } catch (Exception e) {
                // Any parse failure is rethrown as an internal compiler error carrying the error
                // text, the query text and a dump of the program so far.
                throw new LocalizedException("nie.query.InternalCompilerError", e.toString(), queryInfo.getQueryText(), qp.toString());
            }
            // the parser leaves the navs without their schema objects: bind them to the source's schema
            RepositoryContext context = RepositoryContext.getSystemContext(behalfOfContext);
            // Each LMatch names its data source; the definition is looked up with the system
            // context, and its schema is built by the function or data source route depending on
            // the definition's type.
            for (Iterator ops = parser.getExecutionUnit().lep.getOperators().iterator(); ops.hasNext();) {
                Object op = ops.next();
                if (op instanceof LMatch) {
                    AbstractRepositoryObject def = qp.getDefinition((ObjectName) ((LMatch) op).getDataSource(), context);
                    CompilerSchema schema = def instanceof FunctionDefinition ? CompilerSchema.getSchema((FunctionDefinition) def, context)
                        : CompilerSchema.getSchema((DataSourceDefinition) def, context);
                    // The root nav is paired with the schema root of the same local name, and
                    // bindSchema then walks down from there.
                    bindSchema(((LMatch) op).getRootNav(), schema.getRoot(((LMatch) op).getRootNav().getName().getLocalName()));
                }
            }
            // N2N enters the shared chain directly, skipping SQL table construction, logical
            // translation and binding patterns.
            compile(qp, stopAt, QueryLanguage.N2N, behalfOfContext);
        } else {
            // Only SQL and N2N are handled here; any other language fails.
            throw new IllegalStateException(); //impossible
        }
        
    }   // compile
    
    
    /**
     * Depth first: each sub-nav is bound to the child of its parent's schema object that has the
     * same local name, so the nav tree and schema tree are walked in step.
     */
    private static void bindSchema(AbstractNav nav, CompilerSchema.SchemaObject schemaObject) {
        nav.setSchemaObject(schemaObject);
        for (Iterator subNavs = nav.getSubNavs().iterator(); subNavs.hasNext();) {
            AbstractNav sub = (AbstractNav) subNavs.next();
            bindSchema(sub, schemaObject.getChild(sub.getName().getLocalName()));
        }
    }

    public static void compile(QueryProgram qp, SQLQuery ast, int stopAt, QueryInfo queryInfo, RepositoryContext behalfOfContext) throws LocalizedException {

        try{
            // Order matters: tables must be built from metadata before names are resolved, and
            // resolution must finish before logical translation.
            ast.constructTables(qp,behalfOfContext);
            ast.resolve();
            SQLLogicalTranslation.invoke(ast, qp, behalfOfContext);
            DebugHelper.print(6, qp);        
            
            // Stopping here leaves only the logical translation, before expression optimization.
            if (stopAt == LOGICAL_TRANSLATION) return;
            
            compile(qp, stopAt, QueryLanguage.SQL, behalfOfContext);
            
        }
        catch (RuntimeException rte) {
            // log the internal compiler error
        	LocalizedException e = new LocalizedException(
					"nie.query.InternalCompilerError",
					rte.toString(), queryInfo.getQueryText(), qp.toString());
        	// The wrapper exists only for logging; copying the stack trace makes the log point at
        	// the original failure site.
        	e.setStackTrace(rte.getStackTrace());
            ConfigUtil.logException(e);
            // The original RuntimeException is rethrown, not the wrapper; LocalizedExceptions from
            // the phases are not caught here and pass straight through.
            throw rte;
        }
    }

    
    public static void compile(QueryProgram qp, int stopAt, QueryLanguage language, RepositoryContext behalfOfContext) throws LocalizedException {
        
      
    	// The system context built from the caller's context is shared by later phases, and its
    	// token feeds both expression and physical optimization.
    	RepositoryContext context = RepositoryContext.getSystemContext(behalfOfContext);
    	final ISecurityToken token = context.getToken();
        ExprOptimization.invoke(qp, token);
        DebugHelper.print(7, qp);

        if (stopAt == EXPR_OPTIMIZATION) return;
                
        if(language == QueryLanguage.SQL) {
	        // The flag is true only when the whole chain is to run, that is stopAt is -1.
	        BindingPatterns.invoke(qp, stopAt == -1);
	        DebugHelper.print(8, qp);
	        if (stopAt == BINDING_PATTERNS) return;
	        
        }       
        
        
        EUInlining.invoke(qp);
        DebugHelper.print(9, qp);
        if (stopAt == EU_INLINING) return;
        
        SubtreeExpansion.invoke(qp);
        DebugHelper.print(10, qp);
        if (stopAt == SUBTREE_EXPANSION) return;
        
        NamespaceProcessing.invoke(qp);
        DebugHelper.print(11, qp);
        if (stopAt == NAMESPACE_PROCESSING) return;
        
        ViewComp.invoke(qp, context);
        DebugHelper.print(12, qp);
        if (stopAt == VIEW_COMPOSITION) return;
                
        // CanonFunction has no stage constant, so it cannot be a stop point; it runs whenever the
        // chain gets past view composition.
        CanonFunction.invoke(qp,context);
        DebugHelper.print(13, qp);
        
        ResultTransformation.invoke(qp);
        DebugHelper.print(14, qp);
        if (stopAt == RESULT_TRANSFORMATION) return;

        N2NFragmentDetection.invoke(qp, context);
        DebugHelper.print(15, qp);
        if (stopAt == N2N_FRAGMENT_DETECTION) return;
        
        NullOptimization.invoke(qp);
        DebugHelper.print(16, qp);
        if (stopAt == NULL_OPTIMIZATION) return;
        
        LogicalOptimization.invoke(qp, context);
        DebugHelper.print(17, qp);
        if (stopAt == LOGICAL_OPTIMIZATION) return;
        
        PhysicalTranslation.invoke(qp,context);
        DebugHelper.print(18, qp);
        if (stopAt == PHYSICAL_TRANSLATION) return;
        
        PhysicalOptimization.invoke(qp,token);
        DebugHelper.print(19, qp);
        if (stopAt == PHYSICAL_OPTIMIZATION) return;
        
        
        // conformance check
        qp.verifyBindingPatternSatisfaction();
                
        Materialization.invoke(qp);
        DebugHelper.print(21, qp);
        if (stopAt == MATERIALIZATION) return;      
        
        // When the top execution unit has no table parameters, this returns without change;
        // otherwise the old top unit becomes the dependent side of a dependent join under a new
        // top unit, and sanity is checked.
        PostCompilation.invoke(qp);// copy parameters from old top eu to new execution unit also called as parameter pulling
        DebugHelper.print(22, qp);
        if (stopAt == POST_COMPILATION) return; 
        
    }
}
