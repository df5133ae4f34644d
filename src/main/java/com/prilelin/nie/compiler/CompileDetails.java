package com.prilelin.nie.compiler;

import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authorization.SystemSecurityToken;

/**
 * Stores the stop-after stage and the repository context used for a compile.
 */
public class CompileDetails {

		private final int stopAfter;
		private final RepositoryContext context;
	
		/**
		 * 
		 * @param stopAfter
		 * @param token
		 */
		public CompileDetails( int stopAfter, ISecurityToken token )
		{
			this.stopAfter = stopAfter;
			
			context = getContext( token );
		}
		
		public CompileDetails( ISecurityToken token )
		{
			// 13 is also the default in the RepositoryContext and domain constructors, so change
			// all three together.
			this( QueryCompiler.PHYSICAL_OPTIMIZATION, token );
		}		
		
		/**
		 * 
		 * @param stopAfter
		 * @param domain
		 */
		public CompileDetails( int stopAfter, String domain )
		{
			this.stopAfter = stopAfter;
			
			context = getContext( domain );
		}
		
		/**
		 * 
		 * @param context
		 */
		public CompileDetails( RepositoryContext context )
		{
			// The given context is used as is, without the system-token wrapping that the other
			// constructors apply.
			this.stopAfter = QueryCompiler.PHYSICAL_OPTIMIZATION;
			this.context = context;
		}
		
		/**
		 * 
		 * @param domain
		 */
		public CompileDetails( String domain )
		{
			this( QueryCompiler.PHYSICAL_OPTIMIZATION, domain );
		}		
		
		/**
		 * get a repository context with a system security token for the domain
		 */
		RepositoryContext getContext( String domain )
		{
			SystemSecurityToken sysToken = new SystemSecurityToken( domain );

			// Callers never get back a context built on their own token; it is always wrapped in a
			// system token.
			return new RepositoryContext( sysToken, true );
		}
		
		/**
		 * get the special internal compiler repository context
		 */
		RepositoryContext getContext( final ISecurityToken token )
		{
			SystemSecurityToken sysToken = new SystemSecurityToken( token );
			
			return new RepositoryContext( sysToken, true );
		}
		
		/**
		 * 
		 * @return
		 */
		public int getStopAfter()
		{
			return stopAfter;
		}
		
		/**
		 * 
		 * @return
		 */
		public RepositoryContext getRepositoryContext()
		{
			return context;
		}
	}
