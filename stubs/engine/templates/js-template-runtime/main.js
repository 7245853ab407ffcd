cc.game.run();
