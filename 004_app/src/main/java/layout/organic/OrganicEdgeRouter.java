package layout.organic;

import layout.algo.LayoutPipeline;
import layout.algo.LayoutSequence;
import layout.algo.SelectionStage;
import app.layout.orthogonal.SavedStateLayouter;
import layout.algo.router.LayoutConfig;
import layout.algo.stage.OverlapRemover;
import layout.base.DataProvider;
import layout.editor.OptionGroup;
import layout.editor.OptionSet;
import app.table.SnapHandle;
import layout.table.TableUtils;

/**
 * The OrganicEdgeRouter performs edge routing, which may involve node
 * relocation necessary to satisfy or optimize edge routing constraints.
 */
public class OrganicEdgeRouter extends AbstractLayoutProvider {
  protected static final String algorithmId = "ORGANIC_EDGE_ROUTER";
  protected static final String optionGroupKey = "LAYOUT_OPTIONS";
  protected static final String selectionOnlyKey = "SELECTION_ONLY";
  protected static final String minNodeDistanceKey = "MINIMAL_NODE_DISTANCE";
  protected static final String useBendsKey = "USE_BENDS";
  protected static final String routeOnlyNecessaryKey = "ROUTE_ONLY_NECESSARY";
  protected static final String allowMovingNodesKey = "ALLOW_MOVING_NODES";
  
/**
  * Construct object.
  */
  public OrganicEdgeRouter() {
    super(algorithmId);
  }

/**
  * Create option set for edge router options.
  * @return option set
  */
  protected OptionSet createOptionSet() {
    OptionSet options = new OptionSet(getName());
    LayoutConfig defaults = new LayoutConfig();

    OptionGroup group = new OptionGroup();
    group.setAttribute("OptionGroup.title",optionGroupKey);
    group.addItem(options.addBool(selectionOnlyKey,false));
    // The default distance is cast to int, which drops any fraction. The allowed range is 10 to
    // 300.
    group.addItem(options.addInt(minNodeDistanceKey,(int) defaults.getMinimalDistance(),10,300));
    group.addItem(options.addBool(useBendsKey,defaults.isUsingBends()));
    // The default is inverted to match the option's meaning.
    group.addItem(options.addBool(routeOnlyNecessaryKey,!defaults.isRoutingAll()));
    group.addItem(options.addBool(allowMovingNodesKey,false));
    return options;
  }
  
/**
  * Run edge router layout.
  */
  protected void runLayout() {
    LayoutConfig config = new LayoutConfig();
    OptionSet options = getOptionSet();
    
    configureRouter(config,options);

    LayoutPipeline pipeline = new LayoutPipeline();
    if (options.getBool(allowMovingNodesKey)) {
      LayoutSequence sequence = new LayoutSequence();
      sequence.append(config.getNodeMovingStage());
      // After nodes are moved, overlaps are removed with a spacing of 0.0, and this runs before
      // any routing stage.
      sequence.append(new OverlapRemover(0.0));
      pipeline.append(sequence);
    }
    if (config.isUsingBends()) {
      SelectionStage selection = new SelectionStage();
      selection.setSelectionKey(LayoutConfig.SELECTION_KEY);
      selection.setSelectionOnly(options.getBool(selectionOnlyKey));
      selection.setCoreLayouter(config);
      pipeline.append(selection);
      
      if (GlobalFlags.enabled && !options.getBool(selectionOnlyKey)) {
        pipeline.append(config);
      }
    } else {
      pipeline.append(config);
    }
    
    SnapHandle handle = getHandle();
    
    stashSelection(handle,options);
    
    // The finally block puts the original selection providers back even when the layout throws, so
    // the handle never keeps the temporary ones.
    try {
      launch(new SavedStateLayouter(pipeline));
    } finally {
      restoreSelection(handle,options);
    }
  }
  
/**
  * Stash selection so userproperty can be reused temporarily during layout.
  * @param handle snap handle
  * @param options option set used for layout
  */
  protected void stashSelection(SnapHandle handle,OptionSet options) {
    if (options.getBool(selectionOnlyKey)) {
      DataProvider selection = TableUtils.getSelectionProvider(handle);
      // Each key's provider is backed up before it is overwritten. The same selection provider is
      // registered under both keys, so the selection stage and the router see the same selection.
      backupDataProvider(handle,SelectionStage.SELECTION_KEY);
      handle.addDataProvider(SelectionStage.SELECTION_KEY,selection);
      backupDataProvider(handle,LayoutConfig.SELECTION_KEY);
      handle.addDataProvider(LayoutConfig.SELECTION_KEY,selection);
    }
  }
  
/**
  * Restore selection after userproperty has been reused.
  * @param handle snap handle
  * @param options option set used for layout
  */  
  protected void restoreSelection(SnapHandle handle,OptionSet options) {
    // This checks the same option as stashSelection, so a restore only runs when a backup was
    // made. The option must not change between the two calls.
    if (options.getBool(selectionOnlyKey)) {
      // Restores happen in the reverse order of the backups in stashSelection.
      restoreDataProvider(handle,LayoutConfig.SELECTION_KEY);
      restoreDataProvider(handle,SelectionStage.SELECTION_KEY);
    }
  }

/**
  * Set edge router options.
  * @param config layout config
  * @param options option set
  */   
  protected void configureRouter(LayoutConfig config,OptionSet options) {
    config.setMinimalDistance(options.getInt(minNodeDistanceKey));
    config.setUsingBends(options.getBool(useBendsKey));
    // The option means "route only necessary", so it is the inverse of routing all edges.
    config.setRoutingAll(!options.getBool(routeOnlyNecessaryKey));
  }
}
